// Baidu stand-in (stubs/baidu): the map SDK's start-up; the stand-in needs none.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
