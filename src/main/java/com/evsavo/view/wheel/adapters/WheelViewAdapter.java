package com.evsavo.view.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮数据适配器
 */

public interface WheelViewAdapter {

	/**
	 * Gets items count
	 * 
	 * @return the count of wheel items
	 */
	public int getItemsCount();

	/**
	 * 获取指定位置的view
	 * 
	 * @param index
	 *            the item index
	 * @param convertView
	 *            控件重用试图
	 * @param parent
	 *            the parent view group
	 * @return the wheel item view
	 */
	public View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * 获取空view
	 * 
	 * @param convertView
	 * @param parent
	 * @return
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * 注册
	 * 
	 * @param observer
	 *            the data set observer object.
	 */
	public void registerDataSetObserver(DataSetObserver observer);

	/**
	 * 
	 * @param observer
	 *            the data set observer object.
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
