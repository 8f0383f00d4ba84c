/*
 * One hot-show group row: a title button and a grid of up to nine HotGridItem cells. setData
 * stores the group, picks or reuses a grid layout based on how many shows the group has, sets the
 * title, and fills the cells. Each cell is sized from its column span, read by reflection, as a
 * share of the screen width. Tapping the title opens HotAllActivity for the stored group.
 */
package me.welrotor.movie.view.show.hot;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import com.welrotor.pub.model.bean.vshow.TopVShowInfo;

import java.lang.reflect.Field;
import java.util.List;

import me.welrotor.movie.R;
import me.welrotor.movie.model.bean.VShow;
import me.welrotor.movie.util.ScreenUtil;
import me.welrotor.movie.view.pub.activity.BaseActivity;
import me.welrotor.movie.view.show.hot.all.HotAllActivity;

@SuppressLint("InflateParams")
public class HotListItem extends LinearLayout {
	/**
	 * Grid layouts for groups of one to nine shows, indexed by count minus one.
	 */
	static int[] gridLayoutAry = new int[] { R.layout.show_hot_grid_1,
			R.layout.show_hot_grid_2, R.layout.show_hot_grid_3,
			R.layout.show_hot_grid_4, R.layout.show_hot_grid_5,
			R.layout.show_hot_grid_6, R.layout.show_hot_grid_7,
			R.layout.show_hot_grid_8, R.layout.show_hot_grid_9 };
	/**
	 * Padding on each side of the grid, and subtracted twice from the screen width when sizing
	 * cells.
	 */
	int pd = ScreenUtil.Dp.get(3).px();
	private GridLayout grid = null;
	private int currentLayoutId = -1;
	private TopVShowInfo hotList = null;

	public HotListItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HotListItem(Context context) {
		this(context, null);
	}

	public HotListItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void initView() {
		getTitleButton().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing until setData has stored a group.
				if (hotList != null) {
					BaseActivity activity = (BaseActivity) getContext();
					activity.startActivity(HotAllActivity.class, hotList);
				}
			}
		});
	}

	private GridLayout getGrid() {
		// The group must hold at least one show, since a count of 0 would index -1.
		// VShowHotActivity drops empty groups before they reach the adapter.
		int cntId = hotList.getVshowList().size();
		int layoutId;
		if (cntId <= 9) {
			layoutId = gridLayoutAry[cntId - 1];
		} else {
			layoutId = gridLayoutAry[8];
		}
		GridLayout grid;
		// A reused row keeps its grid when the show count maps to the same layout; otherwise the
		// old grid is removed before the new one is added.
		if (currentLayoutId == layoutId) {
			grid = this.grid;
		} else {
			if (this.grid != null) {
				removeView(this.grid);
			}
			this.currentLayoutId = layoutId;
			this.grid = (GridLayout) LayoutInflater.from(getContext())
					.inflate(layoutId, null);
			this.grid.setPadding(pd, pd, pd, pd);
			addView(this.grid);
			grid = this.grid;
		}
		return grid;
	}

	private Button getTitleButton() {
		return (Button) findViewById(R.id.show_hot_list_item_title);
	}

	public void setData(TopVShowInfo showList) {
		// Must be set before getGrid, which reads the show count from it.
		this.hotList = showList;
		getGrid();
		setTitle(showList.getTopName());
		List<VShow> subList = showList.getVshowList();
		// Only the first nine shows are bound, matching the largest grid.
		for (int i = 0; i < subList.size() && i < 9; i++) {
			initItem(i, subList.get(i));
		}
	}

	public void setTitle(String title) {
		this.getTitleButton().setText(title);
	}

	public void setTitle(int title) {
		this.getTitleButton().setText(title);
	}

	protected void initItem(int index, VShow show) {
		HotGridItem child = (HotGridItem) grid.getChildAt(index);
		// Layouts with fewer cells than the index simply leave that show out.
		if (child != null) {
			child.setCellViewData(show);
			GridLayout.LayoutParams lp = (GridLayout.LayoutParams) child.getLayoutParams();
			int colSize = getItemSize(lp.columnSpec);
			int screen = ScreenUtil.getScreenPx().width - pd * 2;
			// Multiplies before dividing to keep precision. Screen 1080 with pd 9 gives 1062, and
			// a span of 2 out of 3 columns gives 1062*2/3 = 708.
			int itemWidth = screen * colSize / grid.getColumnCount();
			child.setMeasureWidth(itemWidth);
			child.setMeasureHeight(itemWidth);
		}
	}

	private int getItemSize(GridLayout.Spec sp) {
		int size = 1;
		try {
			// Reads the private span bounds of GridLayout.Spec. The size is max minus min, so a
			// span from 0 to 2 is 2 columns.
			Field spanField = sp.getClass().getDeclaredField("span");
			spanField.setAccessible(true);
			Object spanObj = spanField.get(sp);
			Field maxField = spanObj.getClass().getDeclaredField("max");
			Field minField = spanObj.getClass().getDeclaredField("min");
			maxField.setAccessible(true);
			minField.setAccessible(true);
			int max = maxField.getInt(spanObj);
			int min = minField.getInt(spanObj);
			size = max - min;
		} catch (Exception e) {
			// On any reflection failure the cell is treated as one column wide.
			e.printStackTrace();
		}
		return size;
	}
}
