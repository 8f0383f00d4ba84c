/*
 * Paging loader for the search list. It holds the query object and sort code, writes cond4 and the
 * paging fields into that same object, and sends it through PartyService.
 */
package me.welrotor.movie.view.party.search;

import com.baidu.location.BDLocation;
import com.welrotor.pub.model.bean.pub.GetInfoListIn;

import me.welrotor.movie.controller.PartyService;
import me.welrotor.movie.view.party.list.PartyAdapter;
import me.welrotor.movie.view.pub.component.LocationService;

public class SearchLoader implements PartyAdapter.PartyLoader {

	private GetInfoListIn where;

	private int order = 1;

	/**
	 * Starts at row 0 with 5 rows and clears the adapter first; where must already be set.
	 */
	@Override
	public void loadNew(PartyAdapter adapter) {
		where.setCond4("" + order);
		where.setBeginIndex(0);
		where.setPageSize(5);
		where.setSearchDirect(0);

		// 清空列表以便更新
		adapter.clear();

		PartyService.getInstance().doSearchParty(where);
	}

	/**
	 * With 10 rows shown, the next request starts at index 10.
	 */
	@Override
	public void loadMore(PartyAdapter adapter) {
		where.setCond4("" + order);
		where.setBeginIndex(adapter.getCount());
		where.setPageSize(5);
		where.setSearchDirect(1);
		PartyService.getInstance().doSearchParty(where);
	}

	public GetInfoListIn getWhere() {
		return where;
	}

	/**
	 * Latitude 31.2304 is sent as 31230400, scaled by 1E6 and truncated; without a location the
	 * fields are left as they were.
	 */
	public void setWhere(GetInfoListIn where) {
		this.where = where;
		BDLocation loc = LocationService.getInstance().getLastLocation();
		if (loc != null) {
			where.setLatitude((long)(loc.getLatitude() * 1E6));
			where.setLongitude((long)(loc.getLongitude() * 1E6));
		}
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}
}
