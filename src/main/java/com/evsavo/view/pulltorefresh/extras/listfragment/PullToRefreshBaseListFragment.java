package com.evsavo.view.pulltorefresh.extras.listfragment;

import android.app.ListFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.evsavo.view.pulltorefresh.PullToRefreshBase;

/**
 * ListFragment whose content is a pull-to-refresh list made by the subclass.
 */
public abstract class PullToRefreshBaseListFragment<T extends PullToRefreshBase<? extends AbsListView>> extends ListFragment {

	protected abstract T onCreatePullToRefreshListView(LayoutInflater inflater, Bundle savedInstanceState);

	/**
	 * The list inside has the id android.R.id.list, by which ListFragment finds it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return onCreatePullToRefreshListView(inflater, savedInstanceState);
	}
}
