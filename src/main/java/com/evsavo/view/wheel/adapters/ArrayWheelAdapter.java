/*
 * Supplies WheelView rows from an array. Each row is inflated from the item layout, and the text
 * view inside it shows String.valueOf of the element. Both resource ids must be set before the
 * wheel first asks for a row.
 */
package com.evsavo.view.wheel.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 数组数据的滚轮适配器，每项由布局itemResource显示，文字放在其中的itemTextResource
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	private Context context;
	private T[] items;
	private int itemResource;
	private int itemTextResource;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	public void setItemResource(int itemResource) {
		this.itemResource = itemResource;
	}

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A view is inflated only when the wheel has none cached for this row. Later calls
			// reuse that view and just reset its text.
			convertView = LayoutInflater.from(context).inflate(itemResource, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(itemTextResource);
		// String.valueOf shows "null" for a null element instead of failing.
		text.setText(String.valueOf(items[index]));
		return convertView;
	}

	/**
	 * WheelView不显示列表外的空项
	 */
	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return null;
	}

	/**
	 * 数组不会变化，没有需要通知的观察者
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
