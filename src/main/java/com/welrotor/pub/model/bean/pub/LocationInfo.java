/*
 * Holds a location and converts it to and from a JSON string. formatLocationInfo parses stored
 * text, and toString writes JSON back. Latitude and longitude are kept as Long values in
 * millionths of a degree, and the double accessors scale them through doubleToLong and
 * longToDouble.
 */
package com.welrotor.pub.model.bean.pub;

import com.evsavo.util.L;
import com.evsavo.util.StringUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定位信息
 */
public class LocationInfo implements Serializable {
	private String addr;
	private Long lat;
	private Long lng;
	private String uid;
	private String city;
	private String name;

	/**
	 * Returns null for empty input; text that is not JSON becomes both addr and name, and lat and
	 * lng stay null.
	 */
	public static LocationInfo formatLocationInfo(String locationInfo) {
		if (StringUtil.isEmpty(locationInfo)) {
			return null;
		}

		LocationInfo locationInfoMode = new LocationInfo();
		JSONObject json = null;
		try {
			json = new JSONObject(locationInfo);
		} catch (Exception e) {
		}
		if (json == null) {
			locationInfoMode.setAddr(locationInfo);
			locationInfoMode.setName(locationInfo);
		} else {
			locationInfoMode.setAddr(json.optString("addr"));
			// optLong yields 0 when the key is absent or not numeric, so a JSON location without
			// coordinates gets 0 rather than null.
			locationInfoMode.setLat(json.optLong("lat"));
			locationInfoMode.setLng(json.optLong("lng"));
			locationInfoMode.setName(json.optString("name"));
			locationInfoMode.setCity(json.optString("city"));
			locationInfoMode.setUid(json.optString("uid"));
		}
		return locationInfoMode;
	}

	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
		json.put("addr", this.getAddr());
		json.put("lat", this.getLat());
		json.put("lng", this.getLng());
		// city, name and uid are written only when non-empty, so the output stays small and
		// formatLocationInfo reads the missing keys back through optString.
		if (!L.isEmpty(this.getCity())) {
			json.put("city", this.getCity());
		}
		if (!L.isEmpty(this.name)) {
			json.put("name", this.getName());
		}
		if (!L.isEmpty(this.getUid())) {
			json.put("uid", this.getUid());
		}
		} catch (JSONException e) {
		}
		return json.toString();
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public Long getLng() {
		return lng;
	}

	public void setLng(Long lng) {
		this.lng = lng;
	}

	public Long getLat() {
		return lat;
	}

	public void setLat(Long lat) {
		this.lat = lat;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getName() {
		// Falls back to addr when no name is set; getOrgiName returns the raw field without this
		// fallback.
		return L.isEmpty(name) ? this.addr : name;
	}

	public String getOrgiName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getDoubleLat() {
		return this.longToDouble(this.lat);
	}

	public double getDoubleLng() {
		return this.longToDouble(this.lng);
	}

	public void setDoubleLat(double lat) {
		this.lat = this.doubleToLong(lat);
	}

	public void setDoubleLng(double lng) {
		this.lng = this.doubleToLong(lng);
	}

	// Values below 1000 in magnitude are degrees and get stored in millionths
	private long doubleToLong(double d) {
		// 31.23 becomes 31230000, while 121473000 has a magnitude of 1000 or more, so it is taken
		// as already scaled and kept.
		if (Math.abs(d) < 1000) {
			return (long) (d * 1000000d);
		}
		return (long) d;
	}

	private double longToDouble(Long l) {
		if (l == null) {
			return 0;
		}

		// A null coordinate gives 0; 31230000 gives 31.23.
		return ((double) l) / 1000000d;
	}

}
