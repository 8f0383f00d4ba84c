/*
 * Lets the user pick a place and returns it as a LocationInfo result. On open it reverse-geocodes
 * the last known location to list nearby points; typing a keyword runs a city search when that
 * city is known and a suggestion search otherwise, and each search callback feeds the shared list
 * through addPointToList. Tapping a row, or getting a result back from the map selector, finishes
 * with that location; the three search clients are created in initMap and released in onDestroy.
 */
package me.welrotor.movie.view.pub.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.welrotor.pub.model.bean.pub.LocationInfo;
import com.evsavo.util.L;
import com.evsavo.view.AbstractListAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.welrotor.movie.R;
import me.welrotor.movie.view.pub.component.LocationService;

public class AddressSelectorActivity extends BaseActivity implements
		TextView.OnEditorActionListener, OnGetPoiSearchResultListener,
		OnGetSuggestionResultListener, AdapterView.OnItemClickListener,
		OnGetGeoCoderResultListener {
	// 搜索相关
	private AddrAdapter addrAdapter;
	/**
	 * Set only from the last known location; while it is null, keyword searches fall back to
	 * suggestions.
	 */
	private String currentCity;
	private GeoCoder mSearch;
	private PoiSearch mPoiSearch = null;
	private SuggestionSearch mSuggestionSearch = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initMap has to run first, since toCurrentLoc issues its reverse geocode through mSearch.
		initMap();
		toCurrentLoc(null);
		EditText addrText = (EditText) findViewById(R.id.pub_poi_addr_input);
		addrText.setOnEditorActionListener(this);

		ListView addrList = (ListView) findViewById(R.id.pub_poi_addrs_list);
		addrAdapter = new AddrAdapter(this);
		addrList.setAdapter(addrAdapter);
		addrList.setOnItemClickListener(this);
	}

	public void toMapSelector(View v) {
		startActivityForResult(MapSelectorActivity.class,
				getInt(R.integer.req_map_selector));
	}

	public void toCurrentLoc(View v) {
		// With no last location nothing is requested, the list is left as it is and currentCity
		// keeps its previous value.
		BDLocation last = LocationService.getInstance().getLastLocation();
		if (last != null) {
			currentCity = last.getCity();
			LatLng p = new LatLng(last.getLatitude(), last.getLongitude());
			mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(p));
		}
	}

	protected void initMap() {
		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);

		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);

		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);
	}

	/**
	 * Wraps a search result point so that list rows hold a Serializable type.
	 */
	public static class PoiItem implements Serializable {
		private static final long serialVersionUID = 1L;
		PoiInfo point;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed map selections are ignored, so this screen stays open.
		if (resultCode == RESULT_OK) {
			if (requestCode == getInt(R.integer.req_map_selector)) {
				LocationInfo loc = (LocationInfo) getResultParam(data);
				// The map selector's location is returned unchanged as this screen's result.
				finishWithOk(loc);
			}
		}
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult suggestionResult) {
		// An empty suggestion list leaves the rows already shown in place, unlike the error paths
		// that clear them.
		List<SuggestionResult.SuggestionInfo> list = suggestionResult.getAllSuggestions();
		if (!L.isEmpty(list)) {
			List<PoiInfo> poiList = new ArrayList<PoiInfo>();
			for (SuggestionResult.SuggestionInfo sugg : list) {
				PoiInfo poi = new PoiInfo();
				poi.uid = sugg.uid;
				// Suggestions carry no full address, so the suggestion key becomes the name and
				// the district is used as the address.
				poi.name = sugg.key;
				poi.city = sugg.city;
				poi.location = sugg.pt;
				poi.address = sugg.district;
				poiList.add(poi);
			}
			addPointToList(poiList);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.pub_poi_selector;
	}

	// poi搜索的方式
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		String keyword = v.getText().toString();
		// Example: after locating in a known city, typing a keyword asks for the first page of
		// that city's matches; with no location yet, the suggestion request is sent with a null
		// city.
		if (currentCity != null) {
			mPoiSearch.searchInCity((new PoiCitySearchOption()).city(
					currentCity).keyword(keyword).pageNum(0));
		} else {
			mSuggestionSearch
					.requestSuggestion((new SuggestionSearchOption()).keyword(
							keyword).city(currentCity));
		}
		// Returning false leaves the editor action unconsumed so the default handling still runs.
		return false;
	}

	private void addPointToList(List<PoiInfo> list) {
		// Clearing first means a null or empty list, as the error paths pass, leaves the list
		// blank rather than showing stale rows.
		addrAdapter.setData(null);
		if (!L.isEmpty(list)) {
			List<PoiItem> itemList = new ArrayList<PoiItem>();
			for (PoiInfo info : list) {
				PoiItem item = new PoiItem();
				item.point = info;
				itemList.add(item);
			}
			addrAdapter.setData(itemList);
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult rs) {
		// A failed reverse lookup clears the list without a message, unlike the keyword search
		// error below.
		if (rs == null || rs.error != SearchResult.ERRORNO.NO_ERROR) {// 未找到
			addPointToList(null);
			return;
		}
		if (!L.isEmpty(rs.getPoiList())) {
			List<PoiInfo> list = rs.getPoiList();
			for (PoiInfo poiInfo : list) {// 反地址编码的api没有返回城市，所以要在这里加一下
				poiInfo.city = rs.getAddressDetail().city;
			}
		}
		addPointToList(rs.getPoiList());
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			// Keyword search failures show a short not-found toast and clear the list.
			showToastShort("未找到结果");
			addPointToList(null);
		} else {
			List<PoiInfo> poiList = result.getAllPoi();
			addPointToList(poiList);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		PoiItem item = addrAdapter.getItem(position);
		selectPoint(item);
	}

	private void selectPoint(PoiItem selectPoi) {
		LocationInfo info = new LocationInfo();
		// A null item does nothing and the screen stays open; otherwise name, address, city, uid
		// and coordinates are copied and returned.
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

	/**
	 * poi搜索结果
	 * 
	 */
	class AddrAdapter extends AbstractListAdapter<PoiItem> {

		public AddrAdapter(Context context) {
			super(context);
		}

		@Override
		protected int getItemViewLayoutId(int index) {
			return R.layout.pub_map_selector_cell;
		}

		@Override
		public void setItemViewData(int index, PoiItem t, View item) {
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

	@Override
	protected void onDestroy() {
		// All three search clients are released before the superclass teardown.
		mSearch.destroy();
		mPoiSearch.destroy();
		mSuggestionSearch.destroy();
		super.onDestroy();
	}

}
