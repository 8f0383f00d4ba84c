// Baidu stand-in (stubs/baidu): a search for places in a city by keyword. The stand-in's answer is one
// page, so the page number changes nothing.
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {
	String city;
	String keyword;

	public PoiCitySearchOption city(String city) {
		this.city = city;
		return this;
	}

	public PoiCitySearchOption keyword(String keyword) {
		this.keyword = keyword;
		return this;
	}

	public PoiCitySearchOption pageNum(int pageNum) {
		return this;
	}
}
