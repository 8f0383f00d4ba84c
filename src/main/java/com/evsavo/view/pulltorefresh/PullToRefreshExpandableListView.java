/*
 * Builds the ExpandableListView that PullToRefreshAdapterViewBase wraps, so that pulling past
 * either end of the list asks for a refresh.
 */
package com.evsavo.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * Pull to refresh around an ExpandableListView.
 */
public class PullToRefreshExpandableListView extends PullToRefreshAdapterViewBase<ExpandableListView> {

	public PullToRefreshExpandableListView(Context context) {
		super(context);
	}

	@Override
	protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
		// The id android.R.id.list is how a ListFragment finds this list inside the pull wrapper.
		ExpandableListView list = new ExpandableListView(context, attrs);
		list.setId(android.R.id.list);
		return list;
	}
}
