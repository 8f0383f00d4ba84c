package com.evsavo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.evsavo.view.pulltorefresh.PullToRefreshGridView;

import java.util.List;

/**
 * Grid with its own adapter of T; subclasses make the cells in createView and fill them in
 * setItemViewData.
 */
public abstract class AbsGridView<T> extends PullToRefreshGridView {

	private AbsAdapter adapter;
	private int numColumns;
	private float ratio;

	public AbsGridView(Context context) {
		super(context);
		initGridView();
	}

	public AbsGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGridView();
	}

	/**
	 * Installs the adapter; called from the constructors.
	 */
	protected void initGridView() {
		adapter = new AbsAdapter(getContext());
		setAdapter(adapter);
	}

	/**
	 * Sets the column count and the cells' height to width ratio. The grid then takes the height
	 * of all its rows, so it shows every cell inside a list row or a scroll view.
	 */
	public void setNumColumns(int numColumns, float ratio) {
		this.numColumns = numColumns;
		this.ratio = ratio;
		getRefreshableView().setNumColumns(numColumns);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = adapter.getCount();
		// without cells the height is left to the empty view
		if (numColumns > 0 && count > 0) {
			GridView grid = getRefreshableView();
			int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight()
					- grid.getPaddingLeft() - grid.getPaddingRight() - grid.getHorizontalSpacing() * (numColumns - 1);
			int rows = (count + numColumns - 1) / numColumns;
			int height = (int) (rows * width / numColumns * ratio) + grid.getVerticalSpacing() * (rows - 1)
					+ getPaddingTop() + getPaddingBottom() + grid.getPaddingTop() + grid.getPaddingBottom();
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public AbsAdapter getAdapter() {
		return adapter;
	}

	protected abstract View createView(int position);

	public void setItemViewData(int position, T t, View item) {
	}

	public class AbsAdapter extends AbstractListAdapter<T> {

		public AbsAdapter(Context context) {
			super(context);
		}

		/**
		 * Cells are not reused for another position: in some grids the items are the cells.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return super.getView(position, null, parent);
		}

		@Override
		protected View createView(int position) {
			return AbsGridView.this.createView(position);
		}

		@Override
		public void setItemViewData(int position, T t, View item) {
			AbsGridView.this.setItemViewData(position, t, item);
		}

		public List<T> getViewList() {
			return getDataList();
		}
	}
}
