package stubs.server;

import com.welrotor.pub.model.bean.login.LoginInfoOut;
import com.welrotor.pub.model.bean.pub.ResultInfo;

import java.net.URI;
import java.util.Collections;

import org.json.JSONObject;

/**
 * System codes: 1101 version check, 1102 system data.
 */
public class SystemArea {
	private final Server server;

	SystemArea(Server server) {
		this.server = server;
		server.on(1101, call -> Collections.singletonList(release(call.req.getVersion())));
		server.on(1102, call -> Collections.singletonList(systemData()));
	}

	/** version, downloadUrl and updateInfo are filled only when the release is newer than the app. */
	LoginInfoOut release(String appVersion) {
		LoginInfoOut out = new LoginInfoOut();
		Store s = server.store;
		if (newer(s.releaseVersion, appVersion)) {
			out.setVersion(s.releaseVersion);
			out.setDownloadUrl(s.releaseUrl);
			out.setUpdateInfo(s.releaseInfo);
		}
		return out;
	}

	private ResultInfo systemData() {
		JSONObject data = new JSONObject();
		try {
			data.put("white_list", URI.create("http://" + server.setting.getProperty("web_server")).getHost());
			data.put("party_label", server.store.partyLabels);
		} catch (org.json.JSONException e) {
			throw new RuntimeException(e);
		}
		ResultInfo res = new ResultInfo();
		res.setResultMessage(data.toString());
		return res;
	}

	/** Compares dotted version numbers part by part. */
	private static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b == null ? new String[0] : b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
			if (p != q) {
				return p > q;
			}
		}
		return false;
	}
}
