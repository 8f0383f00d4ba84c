package stubs.server;

import com.evsavo.util.ZipUtil;
import com.evsavo.util.db.BaseBean;
import com.sun.net.httpserver.HttpExchange;
import com.welrotor.http.constant.EdIFCode;
import com.welrotor.pub.model.bean.file.ResourceInfo;
import com.welrotor.pub.model.bean.pub.GetInfoListIn;
import com.welrotor.pub.model.bean.pub.ResultInfo;
import com.welrotor.pub.model.bean.user.UserInfo;

import java.io.IOException;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Files: 3902 upload (one whole file a request, base64 of its gzip), 3901 download, and
 * GET /image?type=…&id=<key> or &uid=<user> on the web host, which serves the stored bytes.
 */
public class FileArea implements EdIFCode {
	private final Store store;

	FileArea(Server server) {
		this.store = server.store;
		server.on(3902, this::upload);
		server.on(3901, this::download);
	}

	private List<BaseBean<?>> upload(Call call) {
		ResourceInfo in = call.msg();
		Integer type = in.getAttchType();
		if (type == null || (type < 0 || type > 15) && type != 99) {
			throw new Fail(ERR_1012);
		}
		byte[] data = ZipUtil.unzip(ZipUtil.base64DecodeStr(in.getAttchData()));
		if (in.getAttchTotalSize() == null || data.length != in.getAttchTotalSize()) {
			throw new Fail(ERR_0010);
		}
		ResourceInfo file = new ResourceInfo();
		file.setPk_id(store.nextId());
		file.setAttchType(type);
		file.setAttchName(in.getAttchName());
		file.setAttchDesc(in.getAttchDesc());
		file.setAttchTotalSize(in.getAttchTotalSize());
		file.setOwnerUser(call.userId());
		String key = file.getPk_id().toString();
		store.files.put(key, file);
		store.fileData.put(key, data);
		ResultInfo res = new ResultInfo();
		res.setKeyId(key);
		return Collections.singletonList(res);
	}

	private List<BaseBean<?>> download(Call call) {
		GetInfoListIn in = call.msg();
		ResourceInfo file = store.files.get(in.getKeyID());
		if (file == null) {
			throw new Fail(ERR_1011);
		}
		ResourceInfo out = new ResourceInfo();
		out.setPk_id(file.getPk_id());
		out.setAttchType(file.getAttchType());
		out.setAttchName(file.getAttchName());
		out.setAttchTotalSize(file.getAttchTotalSize());
		out.setAttchData(ZipUtil.base64Encoder(ZipUtil.zip(store.fileData.get(in.getKeyID()))));
		return Collections.singletonList(out);
	}

	/** A user's avatar is the file its pic names, or a redirect when pic is an outside address. */
	void onImage(HttpExchange ex) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		String key = query.get("id");
		if (query.containsKey("uid")) {
			UserInfo user = store.users.get(query.get("uid"));
			key = user == null ? null : user.getPic();
			if (key != null && key.contains("://")) {
				ex.getResponseHeaders().set("Location", key);
				Server.send(ex, 302, new byte[0]);
				return;
			}
		}
		byte[] data = key == null ? null : store.fileData.get(key);
		if (data == null) {
			Server.send(ex, 404, new byte[0]);
			return;
		}
		String mime = URLConnection.guessContentTypeFromName(store.files.get(key).getAttchName());
		ex.getResponseHeaders().set("Content-Type", mime == null ? "image/jpeg" : mime);
		Server.send(ex, 200, data);
	}
}
