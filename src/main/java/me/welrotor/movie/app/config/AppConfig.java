/*
 * Loads key-value settings once from the raw resource system_prop into a Properties object and
 * serves them through one getter per key. The instance is created lazily on the first getInstance
 * call, so the application object must already exist by then. If loading fails, the exception goes
 * to L.error, prop stays empty, and every String getter returns null.
 */
package me.welrotor.movie.app.config;

import com.evsavo.util.CloseUtil;
import com.evsavo.util.L;

import java.io.InputStream;
import java.util.Properties;

import me.welrotor.movie.R;
import me.welrotor.movie.app.WelroTorApp;

/**
 * 应用配置，读取 res/raw/system_prop
 */
public class AppConfig {
	private static AppConfig instance = null;

	private Properties prop = new Properties();

	public static AppConfig getInstance() {
		if (instance == null)
			synchronized (AppConfig.class) {
				if (instance == null) {
					instance = new AppConfig();
				}
			}
		return instance;
	}

	private AppConfig() {
		InputStream in = WelroTorApp.getWelroTorApp().getResources().openRawResource(R.raw.system_prop);
		try {
			prop.load(in);
		} catch (Exception e) {
			L.error(e);
		} finally {
			CloseUtil.close(in);
		}
	}

	public String getVersion() {
		return prop.getProperty("version");
	}

	public String getInterfaceVersion() {
		return prop.getProperty("if_ver");
	}

	public String getAppId() {
		return prop.getProperty("app_id");
	}

	public String getOrgId() {
		return prop.getProperty("org_id");
	}

	public String getChannelName() {
		return prop.getProperty("channel");
	}

	/** 接口地址 */
	public String getApiUrl() {
		return prop.getProperty("api_url");
	}

	/** 网页服务器 */
	public String getWebServer() {
		return prop.getProperty("web_server");
	}

	public String getNotifyIp() {
		return prop.getProperty("notify_ip");
	}

	/**
	 * Integer.parseInt throws NumberFormatException when notify_port is missing or not a number;
	 * this is the only getter here that can throw.
	 */
	public int getNotifyPort() {
		return Integer.parseInt(prop.getProperty("notify_port"));
	}

	public String getCookieDomain() {
		return prop.getProperty("cookie_domain");
	}

	public String getWXKey() {
		return prop.getProperty("wx_key");
	}

	public String getWXSecret() {
		return prop.getProperty("wx_secret");
	}

	public String getQQId() {
		return prop.getProperty("qq_id");
	}

	public String getQQKey() {
		return prop.getProperty("qq_key");
	}
}
