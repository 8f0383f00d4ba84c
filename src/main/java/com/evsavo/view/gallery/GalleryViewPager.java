package com.evsavo.view.gallery;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager of TouchImageViews. While the current image is zoomed, or two fingers are down, touches
 * go to the image, so they pan or zoom it instead of turning the page.
 */
public class GalleryViewPager extends ViewPager {

	/** the page shown now; the adapter sets it */
	public TouchImageView mCurrentView;

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getPointerCount() > 1 || mCurrentView != null && mCurrentView.isZoomed()) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
