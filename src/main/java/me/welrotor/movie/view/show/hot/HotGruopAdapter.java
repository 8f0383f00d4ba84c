/*
 * Adapts a list of hot-show groups to HotListItem rows. Each new row is inflated and has its title
 * click wired once, and each bind passes the group to HotListItem.setData.
 */
package me.welrotor.movie.view.show.hot;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.welrotor.pub.model.bean.vshow.TopVShowInfo;
import com.evsavo.view.AbstractListAdapter;

import me.welrotor.movie.R;

@SuppressLint("InflateParams")
public class HotGruopAdapter extends AbstractListAdapter<TopVShowInfo> {
	public HotGruopAdapter(Context context) {
		super(context);
	}

	@Override
	protected View createView(int position) {
		// The root of show_hot_list_item must be a HotListItem for this cast to succeed.
		HotListItem item = (HotListItem) LayoutInflater.from(getContext())
				.inflate(R.layout.show_hot_list_item, null);
		item.initView();
		return item;
	}

	@Override
	public void setItemViewData(int position, TopVShowInfo t, View item) {
		HotListItem listItem = (HotListItem) item;
		listItem.setData(t);
	}
}
