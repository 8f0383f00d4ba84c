// Baidu stand-in (stubs/baidu): a place found by a search.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

public class PoiInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String uid;
	public String name;
	public String city;
	public String address;
	public LatLng location;
}
