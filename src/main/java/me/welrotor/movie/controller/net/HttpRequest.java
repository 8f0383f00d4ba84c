/*
 * Sends a request object as a JSON POST to the API address from AppConfig and reads the reply into
 * an EdResp. One shared instance is handed out lazily; it holds no state, so each call opens its
 * own connection.
 */
package me.welrotor.movie.controller.net;

import com.evsavo.util.CloseUtil;
import com.evsavo.util.L;
import com.evsavo.util.json.JsonStream;
import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.response.EdResp;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import me.welrotor.movie.app.config.AppConfig;

/**
 * 一个请求一次POST：发送EdReq的JSON，返回解析后的EdResp，交换失败时返回null
 */
public class HttpRequest {
	private static HttpRequest instance = null;

	public static HttpRequest getInstance() {
		if (instance == null)
			synchronized (HttpRequest.class) {
				if (instance == null) {
					instance = new HttpRequest();
				}
			}
		return instance;
	}

	private HttpRequest() {
	}

	/**
	 * The whole body is buffered before parsing. Any exception, including the one getInputStream
	 * throws for an HTTP error status, gives null, and the finally block closes the streams and
	 * disconnects in every case.
	 */
	public EdResp sendRequestList(EdReq req) {
		HttpURLConnection conn = null;
		OutputStream out = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(AppConfig.getInstance().getApiUrl()).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			out = conn.getOutputStream();
			out.write(JsonStream.toJson(req).getBytes("UTF-8"));
			out.flush();
			in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// The loop ends when read returns -1 at end of stream; with a 4096-byte buffer, read
			// does not return 0.
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			return JsonStream.fromJson(body.toString("UTF-8"), EdResp.class);
		} catch (Exception e) {
			L.error(e);
			return null;
		} finally {
			CloseUtil.close(out, in);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
