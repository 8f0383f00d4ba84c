/*
 * Pull-to-refresh wrapper around a GridView. The base classes add the labels, track the drag and
 * find the ends through canScrollList, so the only thing decided here is how the grid is created.
 */
package com.evsavo.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.evsavo.lib.R;

/**
 * Pull to refresh around a GridView.
 */
public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshGridView(Context context, Mode mode) {
		super(context, mode);
	}

	public PullToRefreshGridView(Context context, Mode mode, AnimationStyle animStyle) {
		super(context, mode, animStyle);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		// The layout attributes given to this wrapper are passed on to the grid as well, and the
		// id R.id.gridview lets other code find the grid inside the wrapper.
		GridView grid = new GridView(context, attrs);
		grid.setId(R.id.gridview);
		return grid;
	}
}
