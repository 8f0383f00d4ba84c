// Baidu stand-in (stubs/baidu): the answer to a reverse geocoding: the setting's city, and one place
// at the asked point, with the setting's name and address.
package com.baidu.mapapi.search.geocode;

import com.baidu.StubPlace;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Collections;
import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
	private final AddressComponent addressDetail = new AddressComponent();
	private final List<PoiInfo> poiList;

	ReverseGeoCodeResult(LatLng point) {
		addressDetail.city = StubPlace.CITY;
		PoiInfo poi = new PoiInfo();
		poi.uid = point.latitude + "," + point.longitude;
		poi.name = StubPlace.NAME;
		poi.address = StubPlace.ADDRESS;
		poi.location = point;
		poiList = Collections.singletonList(poi);
	}

	public AddressComponent getAddressDetail() {
		return addressDetail;
	}

	public List<PoiInfo> getPoiList() {
		return poiList;
	}

	public static class AddressComponent {
		public String city;
	}
}
