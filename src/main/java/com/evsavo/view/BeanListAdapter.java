package com.evsavo.view;

import android.content.Context;

import com.evsavo.util.db.BaseBean;

import java.util.List;

/**
 * List adapter of beans, found by their business key.
 */
public abstract class BeanListAdapter<K, T extends BaseBean<?>> extends AbstractListAdapter<T> {

	public BeanListAdapter(Context context) {
		super(context);
	}

	public BeanListAdapter(Context context, List<T> data) {
		super(context, data);
	}

	/**
	 * The first bean whose business key equals key, or null.
	 */
	public T getItemByKey(K key) {
		for (T t : getDataList()) {
			if (key.equals(t.getBusinessKey())) {
				return t;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public void removeByKey(K key) {
		remove(getItemByKey(key));
	}
}
