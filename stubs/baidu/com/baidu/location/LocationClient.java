// Baidu stand-in (stubs/baidu): the device's location client. Once started, it reports the setting's
// place to its listeners on the main thread, at once and then every scan span; a new span counts
// from when it is set.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private int scanSpan;
	private boolean started;
	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			for (BDLocationListener listener : listeners) {
				listener.onReceiveLocation(new BDLocation());
			}
			handler.postDelayed(this, scanSpan);
		}
	};

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		scanSpan = option.getScanSpan();
		if (started) {
			handler.removeCallbacks(report);
			handler.postDelayed(report, scanSpan);
		}
	}

	public void start() {
		started = true;
		handler.removeCallbacks(report);
		handler.post(report);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}
}
