package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The web host's pages, plain HTML, on the paths the app's IURL constants name and on the detail
 * paths of ISchema (/vshow/, /party/, /brand/ and an id). Each page gives the share fields that the
 * app's js_load_value script reads (wxShareTitle, wxShareDesc, wxShareLink, wxShareImgUrl); a
 * party page links into the app with movie://openParty, and every page closes with movie://close.
 */
public class WebPages {
	private static final Map<String, String> TITLES = new HashMap<String, String>();
	static {
		String[] pages = { "protocol", "用户协议", "adbanner", "活动", "help", "帮助", "score", "积分",
				"collection", "收藏", "cart", "购物车", "order", "订单", "address", "地址", "hot", "热门",
				"home", "商城", "theme", "主题", "vshow", "V秀", "party", "派对", "brand", "品牌" };
		for (int i = 0; i < pages.length; i += 2) {
			TITLES.put(pages[i], pages[i + 1]);
		}
	}

	void onPage(HttpExchange ex) throws IOException {
		String[] part = ex.getRequestURI().getPath().split("/");
		String name = part.length > 1 ? part[1] : "";
		String id = part.length > 2 ? part[2] : null;
		boolean detail = name.equals("vshow") || name.equals("party") || name.equals("brand");
		String title = TITLES.get(name);
		if (title == null || part.length > 3 || detail != (id != null && id.matches("\\d+"))) {
			Server.send(ex, 404, new byte[0]);
			return;
		}
		if (detail) {
			title = title + " " + id;
		}
		String link = "http://" + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI().getPath();
		StringBuilder html = new StringBuilder();
		html.append("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>").append(title).append("</title>\n");
		html.append("<script>var wxShareTitle = \"").append(title).append("\", wxShareDesc = \"").append(title)
				.append("\", wxShareLink = \"").append(link).append("\", wxShareImgUrl = \"\";</script>\n");
		html.append("</head><body>\n<h1>").append(title).append("</h1>\n");
		if (name.equals("party")) {
			html.append("<p><a href=\"movie://openParty/").append(id).append("\">").append(title).append("</a></p>\n");
		}
		html.append("<p><a href=\"movie://close?id=0\">关闭</a></p>\n</body></html>\n");
		ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		Server.send(ex, 200, html.toString().getBytes("UTF-8"));
	}
}
