// Baidu stand-in (stubs/baidu): the map view. It draws nothing; its map keeps the state.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** Nothing is drawn, so there is nothing to pause, resume or free. */
	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}
}
