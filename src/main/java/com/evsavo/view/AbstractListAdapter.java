package com.evsavo.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * List adapter over its own copy of the data. Every change notifies the list.
 */
public abstract class AbstractListAdapter<T> extends BaseAdapter {

	protected Context context;
	private List<T> dataList = new ArrayList<T>();

	public AbstractListAdapter(Context context) {
		this.context = context;
	}

	public AbstractListAdapter(Context context, List<T> data) {
		this(context);
		setData(data);
	}

	public Context getContext() {
		return context;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public T getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void add(T t) {
		dataList.add(t);
		notifyDataSetChanged();
	}

	public void add(int index, T t) {
		dataList.add(index, t);
		notifyDataSetChanged();
	}

	/**
	 * null adds nothing.
	 */
	public void addAll(Collection<? extends T> c) {
		if (c != null) {
			dataList.addAll(c);
		}
		notifyDataSetChanged();
	}

	public void addAll(int index, Collection<? extends T> c) {
		dataList.addAll(index, c);
		notifyDataSetChanged();
	}

	public void remove(int position) {
		dataList.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * Removes every element equal to one of items.
	 */
	public void remove(T... items) {
		dataList.removeAll(Arrays.asList(items));
		notifyDataSetChanged();
	}

	public void clear() {
		dataList.clear();
		notifyDataSetChanged();
	}

	/**
	 * Replaces the contents with a copy of data; null empties the adapter.
	 */
	public void setData(List<T> data) {
		dataList.clear();
		if (data != null) {
			dataList.addAll(data);
		}
		notifyDataSetChanged();
	}

	/**
	 * The adapter's own list, not a copy.
	 */
	public List<T> getDataList() {
		return dataList;
	}

	public T getFirstData() {
		return dataList.isEmpty() ? null : dataList.get(0);
	}

	public T getLastData() {
		return dataList.isEmpty() ? null : dataList.get(dataList.size() - 1);
	}

	/**
	 * A new row is made by createView and initItemView; every row is then filled by setItemViewData.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = createView(position);
			initItemView(v, position);
		}
		setItemViewData(position, getItem(position), v);
		return v;
	}

	protected View createView(int position) {
		return LayoutInflater.from(context).inflate(getItemViewLayoutId(position), null);
	}

	/**
	 * Layout of a row made by the default createView; adapters that override createView need none.
	 */
	protected int getItemViewLayoutId(int position) {
		return 0;
	}

	/**
	 * Called once for each newly made row.
	 */
	protected void initItemView(View v, int position) {
	}

	public abstract void setItemViewData(int position, T t, View item);
}
