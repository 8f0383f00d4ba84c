/*
 * Pager adapter whose page count is the size of mResources and whose page keys are the page views
 * themselves.
 */
package com.evsavo.view.gallery;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * One page per element of mResources; subclasses make the page views in instantiateItem.
 */
public class BasePagerAdapter extends PagerAdapter {

	protected Context mContext;
	protected List<?> mResources;

	public BasePagerAdapter(Context context, List<?> resources) {
		mContext = context;
		mResources = resources;
	}

	@Override
	public int getCount() {
		return mResources.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages match only by identity, so a subclass's instantiateItem must return the very view
		// it added.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view that the pager passes back as the page key.
		container.removeView((View) object);
	}
}
