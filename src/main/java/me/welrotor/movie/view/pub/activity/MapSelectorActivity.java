/*
 * Picks a place from a map: each time the map stops moving, its centre is reverse-geocoded and the
 * nearby points of interest fill a list, and tapping one reports it as a LocationInfo through
 * finishWithOk. The geocoder is created in initMap, used from onCreate and the map callbacks, and
 * destroyed in onDestroy. needSearchOnFinishMove suppresses the one search that would follow a
 * camera move this activity starts itself.
 */
package me.welrotor.movie.view.pub.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.welrotor.pub.model.bean.pub.LocationInfo;
import com.evsavo.util.L;
import com.evsavo.view.AbstractListAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.welrotor.movie.R;

public class MapSelectorActivity extends AddressVisitorActivity implements
		OnGetGeoCoderResultListener, AdapterView.OnItemClickListener {

	private AddrAdapter addrAdapter;
	private GeoCoder mSearch;

	/**
	 * Cleared before moveToPoint so the resulting onMapStatusChangeFinish skips one search and
	 * sets it back to true.
	 */
	private boolean needSearchOnFinishMove = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ListView addrList = (ListView) findViewById(R.id.pub_map_addrs);
		addrAdapter = new AddrAdapter(this);
		addrList.setAdapter(addrAdapter);
		addrList.setOnItemClickListener(this);

		// mSearch is assigned only in initMap, so that must already have run when this line is
		// reached.
		LatLng center = getCenterPoint();

		if (center != null)
			mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(center));

		// A LocationInfo start parameter is converted to a PoiInfo so it takes the same
		// selectPoint path as a tapped list entry.
		LocationInfo loc = (LocationInfo) getStartParam();

		if (loc != null) {
			PoiInfo info = new PoiInfo();
			info.city = loc.getCity();
			info.name = loc.getName();
			info.address = loc.getAddr();
			info.uid = loc.getUid();
			info.location = new LatLng(loc.getDoubleLat(), loc.getDoubleLng());

			PoiItem def = new PoiItem();
			def.point = info;
			selectPoint(def);
		}
	}

	@Override
	protected void initMap() {
		super.initMap();
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
	}

	/**
	 * Overridden with no body, so no overlay is added at the start location.
	 */
	@Override
	protected void addInitLocationOverlay() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// selectPoint reports the result first; the flag is cleared before the move so the move
		// does not start another search.
		PoiItem item = addrAdapter.getItem(position);
		selectPoint(item);
		needSearchOnFinishMove = false;
		moveToPoint(item.point.location);
	}

	@Override
	public void onMapStatusChangeFinish(MapStatus status) {
		// A skipped search consumes the flag; the next move searches again.
		if (!needSearchOnFinishMove) {
			needSearchOnFinishMove = true;
		} else {
			LatLng to = status.target;
			mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(to));
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult rs) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult rs) {
		// On a null or failed result the toast is shown and the list is emptied through
		// addPointToList(null).
		if (rs == null || rs.error != SearchResult.ERRORNO.NO_ERROR) {
			showToastShort("未找到结果");
			addPointToList(null);
		} else {
			if (!L.isEmpty(rs.getPoiList())) {
				List<PoiInfo> list = rs.getPoiList();
				for (PoiInfo poiInfo : list) {
					// Each POI gets the city from the result's address detail, which the list cell
					// and the returned LocationInfo then carry.
					poiInfo.city = rs.getAddressDetail().city;
				}
			}
			addPointToList(rs.getPoiList());
		}
	}

	private void selectPoint(PoiItem selectPoi) {
		// A null item produces no result; otherwise every field is copied, with the coordinates
		// split into latitude and longitude.
		LocationInfo info = new LocationInfo();
		if (selectPoi != null) {
			info.setAddr(selectPoi.point.address);
			info.setName(selectPoi.point.name);
			info.setCity(selectPoi.point.city);
			info.setUid(selectPoi.point.uid);
			LatLng point = selectPoi.point.location;
			info.setDoubleLat(point.latitude);
			info.setDoubleLng(point.longitude);
			finishWithOk(info);
		}
	}

	private void addPointToList(List<PoiInfo> list) {

		// Cleared first, so a null or empty input leaves the list empty instead of showing stale
		// places.
		addrAdapter.setData(null);

		if (!L.isEmpty(list)) {
			ArrayList<PoiItem> itemList = new ArrayList<PoiItem>();
			for (PoiInfo piInfo : list) {
				PoiItem it = new PoiItem();
				it.point = piInfo;
				itemList.add(it);
			}

			addrAdapter.setData(itemList);
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the geocoder before the parent is torn down.
		mSearch.destroy();
		super.onDestroy();
	}

	@Override
	public int getLayoutId() {
		return R.layout.pub_map_selector;
	}

	class AddrAdapter extends AbstractListAdapter<PoiItem> {
		public AddrAdapter(Context context) {
			super(context);
		}

		@Override
		protected int getItemViewLayoutId(int position) {
			return R.layout.pub_map_selector_cell;
		}

		@Override
		public void setItemViewData(int position, PoiItem t, View item) {

			TextView name = (TextView) item
					.findViewById(R.id.pub_map_selector_cell_name);
			TextView addr = (TextView) item
					.findViewById(R.id.pub_map_selector_cell_addr);
			TextView city = (TextView) item
					.findViewById(R.id.pub_map_selector_cell_city);

			name.setText(t.point.name);
			city.setText(t.point.city);
			addr.setText(t.point.address);
		}
	}

	public static class PoiItem implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Wraps the geocoder's PoiInfo as the adapter's item type.
		 */
		PoiInfo point;
	}
}
