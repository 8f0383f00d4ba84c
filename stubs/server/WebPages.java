package stubs.server;

import com.evsavo.util.StringUtil;
import com.sun.net.httpserver.HttpExchange;
import com.welrotor.pub.model.bean.user.BrandInfo;
import com.welrotor.pub.model.bean.user.BrandInfoList;
import com.welrotor.pub.model.bean.vparty.PartyInfo;
import com.welrotor.pub.model.bean.vshow.VShowInfo;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The web host's pages, plain HTML, on the paths the app's IURL constants name and on the detail
 * paths of ISchema (/vshow/, /party/, /brand/ and an id), made from the stored show, party or brand
 * (404 for one not stored). Each page gives the share fields that the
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

	private final Server server;

	WebPages(Server server) {
		this.server = server;
	}

	/** The title, description and picture key of the stored show, party or brand, or null. */
	private String[] detail(String name, Long id) {
		if (name.equals("vshow")) {
			VShowInfo show = server.shows.shows.get(id);
			return show == null ? null : new String[] { show.getTitle(), null, show.getCoverPic() };
		}
		if (name.equals("party")) {
			PartyInfo party = server.parties.parties.get(id);
			return party == null ? null : new String[] { party.getTitle(), party.getDetail(), StringUtil.getString(party.getCover(), null) };
		}
		for (BrandInfoList lists : server.store.brands.values()) {
			for (List<BrandInfo> brands : Arrays.asList(lists.getLikeList(), lists.getHaveList())) {
				for (BrandInfo brand : brands == null ? Collections.<BrandInfo> emptyList() : brands) {
					if (id.equals(brand.getPk_id())) {
						return new String[] { brand.getName(), null, brand.getLogo() };
					}
				}
			}
		}
		return null;
	}

	void onPage(HttpExchange ex) throws IOException {
		String[] part = ex.getRequestURI().getPath().split("/");
		String name = part.length > 1 ? part[1] : "";
		String id = part.length > 2 ? part[2] : null;
		boolean detail = name.equals("vshow") || name.equals("party") || name.equals("brand");
		String title = TITLES.get(name);
		String[] stored = detail && id != null && id.matches("\\d+") ? detail(name, Long.valueOf(id)) : null;
		if (title == null || part.length > 3 || detail != (stored != null)) {
			Server.send(ex, 404, new byte[0]);
			return;
		}
		String desc = title, image = "";
		if (detail) {
			title = stored[0] == null ? title : stored[0];
			desc = stored[1] == null ? title : stored[1];
			image = stored[2] == null ? "" : "http://" + server.setting.getProperty("web_server") + "/image?id=" + stored[2];
		}
		String link = "http://" + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI().getPath();
		StringBuilder html = new StringBuilder();
		html.append("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>").append(title).append("</title>\n");
		html.append("<script>var wxShareTitle = \"").append(title).append("\", wxShareDesc = \"").append(desc)
				.append("\", wxShareLink = \"").append(link).append("\", wxShareImgUrl = \"").append(image).append("\";</script>\n");
		html.append("</head><body>\n<h1>").append(title).append("</h1>\n");
		if (name.equals("party")) {
			html.append("<p><a href=\"movie://openParty/").append(id).append("\">").append(title).append("</a></p>\n");
		}
		html.append("<p><a href=\"movie://close?id=0\">关闭</a></p>\n</body></html>\n");
		ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		Server.send(ex, 200, html.toString().getBytes("UTF-8"));
	}
}
