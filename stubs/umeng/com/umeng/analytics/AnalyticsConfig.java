// UMeng stand-in (stubs/umeng): the analytics app key, from the manifest's UMENG_APPKEY meta-data;
// null when there is none. Stands in for the served analytics jar, whose common jar fails bytecode
// verification under Robolectric.
package com.umeng.analytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AnalyticsConfig {
	public static String getAppkey(Context context) {
		try {
			Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			return meta == null ? null : meta.getString("UMENG_APPKEY");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
