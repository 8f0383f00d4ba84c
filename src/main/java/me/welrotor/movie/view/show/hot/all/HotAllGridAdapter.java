/*
 * Grid adapter for hot shows. Each item uses the show_hot_all_item layout, and its root view is
 * filled from the MyVShow at that position.
 */
package me.welrotor.movie.view.show.hot.all;

import android.content.Context;
import android.view.View;

import com.evsavo.view.AbstractListAdapter;

import java.util.List;

import me.welrotor.movie.R;
import me.welrotor.movie.model.bean.MyVShow;
import me.welrotor.movie.view.show.VShowCell;

public class HotAllGridAdapter extends AbstractListAdapter<MyVShow> {

	public HotAllGridAdapter(Context context, List<MyVShow> list) {
		super(context, list);
	}

	@Override
	public void setItemViewData(int position, MyVShow vshow, View item) {
		// The cast requires the item layout's root view to be a VShowCell.
		VShowCell cell = (VShowCell) item;
		cell.setCellViewData(vshow);
	}

	@Override
	protected int getItemViewLayoutId(int position) {
		return R.layout.show_hot_all_item;
	}
}
