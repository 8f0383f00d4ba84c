// Baidu stand-in (stubs/baidu): the answer to a suggestion search: the keyword as one place, in the
// asked city, else the setting's, in the setting's district and at its point.
package com.baidu.mapapi.search.sug;

import com.baidu.StubPlace;
import com.baidu.mapapi.model.LatLng;

import java.util.Collections;
import java.util.List;

public class SuggestionResult {
	private final List<SuggestionInfo> allSuggestions;

	SuggestionResult(SuggestionSearchOption option) {
		SuggestionInfo info = new SuggestionInfo();
		info.city = option.city != null ? option.city : StubPlace.CITY;
		info.uid = info.city + ":" + option.keyword;
		info.key = option.keyword;
		info.district = StubPlace.DISTRICT;
		info.pt = new LatLng(StubPlace.LATITUDE, StubPlace.LONGITUDE);
		allSuggestions = Collections.singletonList(info);
	}

	public List<SuggestionInfo> getAllSuggestions() {
		return allSuggestions;
	}

	public static class SuggestionInfo {
		public String uid;
		public String key;
		public String city;
		public String district;
		public LatLng pt;
	}
}
