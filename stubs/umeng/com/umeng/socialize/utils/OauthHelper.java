// UMeng stand-in (stubs/umeng): whether the user has signed in with a platform, as the stand-in's
// sign-in recorded it in the app's preferences.
package com.umeng.socialize.utils;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class OauthHelper {
	public static final String PREFERENCES = "umeng_socialize_stub";

	public static boolean isAuthenticated(Context context, SHARE_MEDIA platform) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(platform.name(), false);
	}
}
