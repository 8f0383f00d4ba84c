// UMeng stand-in (stubs/umeng): the analytics session calls. There is no analytics service here to
// report to, so they record nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
