// Baidu stand-in (stubs/baidu): the answer to a city search: one place named by the keyword, in the
// asked city, at the setting's point and address.
package com.baidu.mapapi.search.poi;

import com.baidu.StubPlace;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Collections;
import java.util.List;

public class PoiResult extends SearchResult {
	private final List<PoiInfo> allPoi;

	PoiResult(PoiCitySearchOption option) {
		PoiInfo poi = new PoiInfo();
		poi.uid = option.city + ":" + option.keyword;
		poi.name = option.keyword;
		poi.city = option.city;
		poi.address = StubPlace.ADDRESS;
		poi.location = new LatLng(StubPlace.LATITUDE, StubPlace.LONGITUDE);
		allPoi = Collections.singletonList(poi);
	}

	public List<PoiInfo> getAllPoi() {
		return allPoi;
	}
}
