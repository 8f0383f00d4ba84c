/*
 * Keeps a list of items in its own adapter and shows one page per item, with subclasses building
 * each page's view through createItem. Every change method edits the list and then calls
 * notifyDataSetChanged, and because getItemPosition always returns POSITION_NONE the pager drops
 * and recreates all pages on each change. Each page is keyed by its data item: the view is tagged
 * with it and lookups match the tag by equals.
 */
package com.evsavo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.evsavo.util.L;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ClickableViewAccessibility")
public abstract class PageView<T> extends ViewPager {

	public PageView(Context context) {
		this(context, null);
	}

	public PageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	protected void initView() {
		setAdapter(new Adapter());
	}

	public void setData(List<T> data) {
		getAdapter().data.clear();
		if (!L.isEmpty(data)) {
			getAdapter().data.addAll(data);
		}
		getAdapter().notifyDataSetChanged();
	}

	public void addData(T data) {
		if (data != null) {
			getAdapter().data.add(data);
			getAdapter().notifyDataSetChanged();
		}
	}

	public void removeData(T obj) {
		getAdapter().data.remove(obj);
		getAdapter().notifyDataSetChanged();
	}

	public void removeData(int index) {
		getAdapter().data.remove(index);
		getAdapter().notifyDataSetChanged();
	}

	public void removeAllData() {
		getAdapter().data.clear();
		getAdapter().notifyDataSetChanged();
	}

	/**
	 * Returns the adapter's live list, so changes made through it bypass notifyDataSetChanged.
	 */
	public List<T> getData() {
		return getAdapter().data;
	}

	public T getData(int index) {
		return getAdapter().data.get(index);
	}

	/**
	 * Needs a non-empty list; with no data the get call throws IndexOutOfBoundsException.
	 */
	public T getCurrentData() {
		int index = getCurrentItem();
		Adapter ad = getAdapter();
		return ad.data.get(index);
	}

	@Override
	public Adapter getAdapter() {
		return (Adapter) super.getAdapter();
	}

	protected abstract View createItem(int position, T item);

	public class Adapter extends PagerAdapter {
		List<T> data = new ArrayList<T>();

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.getTag() != null && view.getTag().equals(object);
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View child = container.findViewWithTag(object);
			container.removeView(child);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The item itself is returned as the page key, which destroyItem later uses to find
			// the view by its tag.
			T tag = data.get(position);
			
			View child = createItem(position,data.get(position));
			child.setTag(tag);
			container.addView(child);
			
			return tag;
		}
	}

}
