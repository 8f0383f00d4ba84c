// Baidu stand-in (stubs/baidu): how the my-location layer behaves: following the device or not. The
// stand-in draws no layer, so the direction flag and the custom icon change nothing.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
	final LocationMode locationMode;

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
		locationMode = mode;
	}

	public enum LocationMode {
		NORMAL, FOLLOWING
	}
}
