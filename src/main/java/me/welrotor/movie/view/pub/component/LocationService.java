/*
 * Holds one app-wide location client that is started when the class loads, with a 10-minute scan
 * interval. It keeps the newest fix reported to its listener. Distances to other points are
 * measured from that last fix on a sphere and returned in metres or as short text with units.
 */
package me.welrotor.movie.view.pub.component;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.evsavo.util.L;

import me.welrotor.movie.app.WelroTorApp;

public class LocationService {
	/**
	 * Created eagerly, so the client starts the first time the class is touched.
	 */
	private static LocationService instance = new LocationService();
	private LocationClient mLocClient;
	private BDLocation lastLocation;

	synchronized public static LocationService getInstance() {
		return instance;
	}

	private LocationService() {
		mLocClient = new LocationClient(WelroTorApp.getWelroTorApp());
		setScanSpan(-1);
		mLocClient.start();
		registerLocationListener(new LocationListener());
	}

	public void setScanSpan(int scanSpan) {
		mLocClient.setLocOption(makeOption(scanSpan));
	}

	private LocationClientOption makeOption(int scanSpan) {
		// Zero or negative values fall back to 10 minutes.
		if (scanSpan <= 0) {
			scanSpan = 10 * 60 * 1000;// 10分钟定位一次
		}
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll");// 设置坐标类型
		option.setScanSpan(scanSpan);
		option.setAddrType("all");// 返回的定位结果包含地址信息
		return option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		mLocClient.registerLocationListener(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mLocClient.unRegisterLocationListener(listener);
	}

	class LocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation arg0) {
			if (arg0 != null) {
				L.info("当前位置:" + arg0.getLatitude() + ", " + arg0.getLongitude()
								+ ", " + arg0.getCity() + ", " + arg0.getAddrStr());
				// Only non-null fixes replace the stored one; before the first fix,
				// getLastLocation returns null.
				lastLocation = arg0;
			}
		}
	}

	public BDLocation getLastLocation() {
		return lastLocation;
	}

	public double getDistance(double lat_b, double lng_b) {
		BDLocation myLoc = getLastLocation();
		if (myLoc == null) {
			// -1 signals that there is no fix yet, and getDistanceStr turns it into null.
			return -1.;
		}
		double lat_a = myLoc.getLatitude();
		double lng_a = myLoc.getLongitude();
		double pk = 180 / Math.PI;
		lat_a = lat_a / pk;
		lng_a = lng_a / pk;
		lat_b = lat_b / pk;
		lng_b = lng_b / pk;

		// t1 + t2 equals cos(lat_a)·cos(lat_b)·cos(lng_a − lng_b), so the sum is the spherical law
		// of cosines for the central angle.
		double t1 = Math.cos(lat_a) * Math.cos(lng_a) * Math.cos(lat_b)
				* Math.cos(lng_b);
		double t2 = Math.cos(lat_a) * Math.sin(lng_a) * Math.cos(lat_b)
				* Math.sin(lng_b);
		double t3 = Math.sin(lat_a) * Math.sin(lat_b);
		// Rounding can push the sum just past ±1, which would make acos return NaN, hence the
		// clamp.
		double tt = Math.acos(Math.max(-1, Math.min(1, t1 + t2 + t3)));
		return 6366000 * tt;
	}

	public String getDistanceStr(double lat_b, double lng_b) {
		String ret;
		double dis = getDistance(lat_b, lng_b);
		if (dis < 0) {
			ret = null;
		} else if (dis < 1000) {
			ret = "" + ((int) dis) + "米";
		} else {
			// Truncated to one decimal kilometre: 1234.5 m becomes 12, then 1.2, shown with the
			// kilometre unit.
			ret = "" + (((int) (dis / 100)) / 10.f) + "千米";
		}
		return ret;
	}
}
