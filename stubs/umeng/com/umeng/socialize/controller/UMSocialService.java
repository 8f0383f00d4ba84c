// UMeng stand-in (stubs/umeng): the share and sign-in service, a stand-in for the platforms. Sign-in
// succeeds at once and is recorded for OauthHelper; the profile is the one that umeng.properties on
// the class path gives for the platform; every share reports success (200) to its listener.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.utils.OauthHelper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class UMSocialService {
	private final SocializeConfig config = new SocializeConfig();
	private UMediaObject shareMedia;
	private String shareContent;

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareMedia(UMediaObject media) {
		shareMedia = media;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		// The media and content set above are never read, and the listener hears 200 before this
		// returns, while the real service first posts to the platform.
		listener.onComplete(platform, 200, new SocializeEntity());
	}

	public void directShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		// Direct sharing here takes the same path as postShare.
		postShare(context, platform, listener);
	}

	public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		context.getSharedPreferences(OauthHelper.PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(platform.name(), true).apply();
		// This Bundle is empty, while the real service passes the platform's authorization values
		// in it.
		listener.onComplete(new Bundle(), platform);
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
		listener.onStart();
		Properties setting = new Properties();
		try (Reader in = new InputStreamReader(getClass().getResourceAsStream("/umeng.properties"), StandardCharsets.UTF_8)) {
			setting.load(in);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		String prefix = platform.name().toLowerCase() + ".";
		Map<String, Object> info = new HashMap<String, Object>();
		for (String name : setting.stringPropertyNames()) {
			if (name.startsWith(prefix)) {
				info.put(name.substring(prefix.length()), setting.getProperty(name));
			}
		}
		listener.onComplete(200, info);
	}
}
