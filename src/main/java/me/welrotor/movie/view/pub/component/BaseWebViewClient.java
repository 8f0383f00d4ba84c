/*
 * Decides which links a web page may follow, turns movie: links into in-app screens, and carries
 * script round trips between the page and Java. shouldOverrideUrlLoading parses each link and lets
 * through only movie: links or hosts on the system white list. Allowed web links load in the view.
 * movie: links go to openURL, which treats the host as a command and the query or path as
 * parameters. Reload, value and page-size requests load script text from raw resources into the
 * view, and the page answers through the JavascriptInterface methods. Those methods run off the
 * main thread, so invokeReloadResult does its view work through FrontTask.
 */
package me.welrotor.movie.view.pub.component;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evsavo.util.L;
import com.evsavo.util.StringUtil;
import com.evsavo.view.activity.AbstractActivity;
import com.evsavo.view.util.FrontTask;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.welrotor.movie.R;
import me.welrotor.movie.app.config.ISchema;
import me.welrotor.movie.controller.PartyService;
import me.welrotor.movie.controller.net.NetService;
import me.welrotor.movie.model.bean.FriendId;
import me.welrotor.movie.model.bean.Party;
import me.welrotor.movie.util.FileManager;
import me.welrotor.movie.util.URL;
import me.welrotor.movie.view.chat.detail.ChatDetailFactory;
import me.welrotor.movie.view.party.detail.PartyDetailActivity;
import me.welrotor.movie.view.pub.activity.BaseActivity;
import me.welrotor.movie.view.pub.activity.ImageActivity;
import me.welrotor.movie.view.pub.activity.WebActivity;
import me.welrotor.movie.view.pub.activity.user.UserHomeActivity;
import me.welrotor.movie.view.util.SysDataUtil;

public class BaseWebViewClient extends WebViewClient implements ISchema {

	private Context context;
	/**
	 * The wrapper view this client drives. It is null when the static openURL creates the client
	 * only to apply the link rules.
	 */
	private BaseWebView webView;

	public BaseWebViewClient(Context context, BaseWebView webView) {
		this.context = context;
		this.webView = webView;
	}

	public void invokeReload() {
		// The resource text is passed to loadUrl, so it has to be a javascript: URL for the page
		// to run it.
		String jsInvokeReload = FileManager.readContentFromRaw(context,
				R.raw.js_reload);
		webView.loadUrl(jsInvokeReload);
	}

	/**
	 * Result of the reload script: reloads the page when it is false,
	 * otherwise ends the refresh.
	 */
	@android.webkit.JavascriptInterface
	public void invokeReloadResult(final String result) {
		// parseBoolean gives true only for "true" in any letter case. null, "", "1" or any other
		// text leads to a reload.
		if (!Boolean.parseBoolean(result)) {
			new FrontTask() {
				@Override
				public void runInFront() {
					webView.reload();
				}
			}.execute();
		} else {
			new FrontTask() {
				@Override
				public void runInFront() {
					webView.onRefreshComplete();
				}
			}.execute();
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Ends the refresh indicator after every page load, including loads that no pull started.
		webView.onRefreshComplete();
	}

	public void getJsValue(String name) {
		String js = FileManager.readContentFromRaw(context,
				R.raw.js_load_value);
		// The raw script is used as a format template and receives the same name four times.
		js = String.format(js, name, name, name, name);
		webView.loadUrl(js);
	}

	/**
	 * Receives a value requested by getJsValue
	 */
	@android.webkit.JavascriptInterface
	public void onLoadJsValue(String name, String value) {
	}

	public void getPageSize() {
		String jsReqPageSize = FileManager.readContentFromRaw(context,
				R.raw.js_get_page_size);
		webView.loadUrl(jsReqPageSize);
	}

	/**
	 * get page's width and height
	 */
	@android.webkit.JavascriptInterface
	public void onPageSize(String w, String h) {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
		// Starts as true, so links that fail to parse or fail the check are blocked.
		boolean shouldOverride = true;
		URL url;
		try {
			url = new URL(urlString);
		} catch (Exception e) {
			e.printStackTrace();
			return shouldOverride;
		}
		boolean check = this.checkWhiteList(url);
		if (check) {
			// A movie link passes the check without a host test, so only its protocol decides that
			// the app handles it.
			if (url.getProtocol().equals("movie")) {
				// handled by the app itself
				this.openURL(url, context);
			} else {
				// let the web view load it
				shouldOverride = false;
			}
		}
		// urls not in the white list are blocked
		return shouldOverride;
	}

	/**
	 * 白名单检测
	 */
	protected boolean checkWhiteList(URL url) {
		// A movie protocol is allowed without looking at the host. Any other protocol needs a
		// non-empty host that matches at least one list entry.
		boolean allowed = true;
		String schema = url.getProtocol();
		String host = url.getHost();
		if (!"movie".equals(schema)) {
			if (L.isEmpty(host)) {
				allowed = false;
			} else {
				List<String> whitList = SysDataUtil.getWhitList();
				boolean succ = false;
				for (String one : whitList) {
					succ = matchesDomain(host, one);
					if (succ) {
						break;
					}
				}
				if (!succ) {
					allowed = false;
				}
			}
		}
		return allowed;
	}

	/**
	 * Case-insensitive match of a host against one entry, ignoring a leading dot. The host must
	 * equal the entry or be a subdomain of it. For example, ".example.com" accepts "example.com"
	 * and "a.Example.com" but not "badexample.com", because the suffix test includes the dot.
	 */
	private static boolean matchesDomain(String host, String domain) {
		if (L.isEmpty(domain)) {
			return false;
		}
		String h = host.toLowerCase(Locale.ROOT);
		String d = domain.trim().toLowerCase(Locale.ROOT);
		if (d.startsWith(".")) {
			d = d.substring(1);
		}
		// An entry made only of "." or whitespace is empty at this point and matches nothing.
		if (d.length() == 0) {
			return false;
		}
		return h.equals(d) || h.endsWith("." + d);
	}

	public void openURL(URL url, Context context) {
		String cmd = url.getHost();
		Map<String, String> map = url.queryMap();
		// The path fallback applies only when the query has no parameters. The leading slash is
		// removed from the path to form the id.
		if (StringUtil.isEmpty(map) && !L.isEmpty(url.getPath())) {
			// movie://openUser/989>openUser?id=989
			map.put("id", url.getPath().substring(1));
		}
		// Commands are matched case-sensitively. An unknown command does nothing, and the link is
		// still kept from loading.
		if ("close".equals(cmd)) {
			this.onClose(map, context);
		} else if ("openUser".equals(cmd)) {
			this.openUser(map, context);
		} else if ("openParty".equals(cmd)) {
			this.openParty(map, context);
		} else if ("shareVShow".equals(cmd)) {
			this.shareVShow(map, context);
		} else if ("openChat".equals(cmd)) {
			this.openChat(map, context);
		} else if ("openImage".equals(cmd)) {
			this.openImage(map, context);
		}
	}

	@JavascriptInterface
	@SuppressWarnings("unused")
	public void onClose(Map<String, String> param, Context context) {

	}

	@SuppressWarnings("unused")
	public void openParty(Map<String, String> param, final Context context) {
		String id = param.get("id");
		// The context must be an AbstractActivity. Progress is shown before the lookup, and the
		// callback closes it on both outcomes.
		final AbstractActivity activity = (AbstractActivity) context;
		NetService.NetCallBack<Party> callBack = new NetService.NetCallBack<Party>() {
			@Override
			public void onCallBack(Party rs) {
				activity.closeProgress();
				if (rs != null) {
					activity.startActivity(PartyDetailActivity.class, rs);
				} else {
					activity.showToastShort(activity.getString(R.string.pub_error));
				}
			}
		};
		activity.showProgress();
		// When the service returns a party directly, the same callback runs here. Both paths
		// therefore close the progress and open the detail screen.
		Party party = PartyService.getInstance().getPartyWithId(
				StringUtil.getLong(id), callBack);
		if (party != null) {
			callBack.onCallBack(party);
		}
	}

	@SuppressWarnings("unused")
	public void openUser(Map<String, String> param, Context context) {
		AbstractActivity activity = (AbstractActivity) context;
		String id = param.get("id");
		UserHomeActivity.openUserHome(activity,
				new FriendId(Long.parseLong(id)));
	}

	@SuppressWarnings("unused")
	public void openChat(Map<String, String> param, Context context) {
		String id = param.get("id");
		ChatDetailFactory.createChatViewByUser((BaseActivity) context,
				Long.parseLong(id));
	}

	private void openImage(Map<String, String> map, Context context) {
		String line = map.get("id");
		// The id holds a comma-separated image list, and the index falls back to 0. For example,
		// id=a.jpg,b.jpg&index=1 passes index 1 with two entries.
		int index = StringUtil.getInt(map.get("index"), 0);
		String[] ary = StringUtil.split(line, ",");
		BaseActivity activity = (BaseActivity) context;
		ImageActivity.show(activity, index, ary);
	}

	@SuppressWarnings("unused")
	public void shareVShow(Map<String, String> param, final Context context) {
	}

	public static void openURL(BaseActivity activity, String url) {
		// Creates a detached client only to reuse the link rules. The check itself dispatches
		// movie links and drops blocked links. A false result means an allowed web link, which
		// then opens in WebActivity.
		BaseWebViewClient client = new BaseWebViewClient(activity, null);
		boolean succ = client.shouldOverrideUrlLoading(null, url);
		if (!succ) {
			activity.startActivity(WebActivity.class, url);
		}
	}
}
