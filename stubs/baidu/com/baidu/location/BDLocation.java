// Baidu stand-in (stubs/baidu): a location fix; always the setting's place.
package com.baidu.location;

import com.baidu.StubPlace;

public class BDLocation {
	BDLocation() {
	}

	public double getLatitude() {
		return StubPlace.LATITUDE;
	}

	public double getLongitude() {
		return StubPlace.LONGITUDE;
	}

	public float getRadius() {
		return StubPlace.RADIUS;
	}

	public String getCity() {
		return StubPlace.CITY;
	}

	public String getAddrStr() {
		return StubPlace.ADDRESS;
	}
}
