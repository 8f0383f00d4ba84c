/*
 * Pull-to-refresh wrapper around a WebView that configures it for the app's pages and connects the
 * page and chrome clients. Every constructor runs initView. initView sets storage, caching,
 * JavaScript and the user agent, then installs a BaseWebViewClient, which page script can also
 * reach as JsInterface, and a BaseWebChromeClient. A pull gesture calls onRefresh, which asks the
 * view client to run its reload script. Activity results go to the chrome client for file uploads.
 * The wrapped WebView is destroyed when this view leaves its window.
 */
package me.welrotor.movie.view.pub.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evsavo.view.pulltorefresh.PullToRefreshBase;
import com.evsavo.view.pulltorefresh.PullToRefreshWebView;

import me.welrotor.movie.app.WelroTorApp;
import me.welrotor.movie.app.config.AppConfig;
import me.welrotor.movie.app.config.ISchema;
import me.welrotor.movie.util.ScreenUtil;

@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface",
		"ClickableViewAccessibility" })
public class BaseWebView extends PullToRefreshWebView implements
		PullToRefreshBase.OnRefreshListener<WebView>, ISchema {

	protected WebView webView;
	protected BaseWebViewClient webClient;
	protected BaseWebChromeClient chromeClient;

	public BaseWebView(Context context) {
		super(context);
		initView();
	}

	public BaseWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public BaseWebView(Context context, PullToRefreshBase.Mode mode) {
		super(context, mode);
		initView();
	}

	protected void initView() {
		// Registering itself makes each pull call onRefresh below.
		this.setOnRefreshListener(this);
		webView = this.getRefreshableView();
		WebSettings setting = webView.getSettings();
		setting.setDomStorageEnabled(true);
		// 8 * 1024 * 1024 = 8388608 bytes, an 8 MB limit for the application cache.
		setting.setAppCacheMaxSize(8 * 1024 * 1024);
		String appCachePath = WelroTorApp.getWelroTorApp().getCacheDir()
				.getAbsolutePath();
		setting.setAppCachePath(appCachePath);
		setting.setAllowFileAccess(true);
		setting.setAppCacheEnabled(true);
		setting.setJavaScriptEnabled(true);
		setting.setSupportZoom(false);
		setting.setBuiltInZoomControls(false);
		setting.setDefaultTextEncodingName("utf-8");
		// LOAD_NO_CACHE makes page loads skip the HTTP cache and always fetch from the network.
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		String ver = AppConfig.getInstance().getVersion();
		// Appended after the default agent. For example, version "2.1" adds " WELROTOR/ANDROID2.1",
		// and the leading space separates it.
		String agent = String.format(" WELROTOR/ANDROID%s", ver);
		setting.setUserAgentString(setting.getUserAgentString() + agent);
		// Using this class's setters keeps webClient and chromeClient filled. onRefresh and
		// onActivityResult depend on those fields.
		this.setWebViewClient(new BaseWebViewClient(getContext(), this));
		this.setWebChromeClient(new BaseWebChromeClient(getContext()));
		// on the first touch, scroll by one pixel and back
		webView.setOnTouchListener(new View.OnTouchListener() {
			// The flag belongs to this listener, so the nudge happens only once for each view.
			private boolean moved = false;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN && !moved) {
					WebView web = getRefreshableView();
					int temp_ScrollY = web.getScrollY();
					web.scrollTo(web.getScrollX(), web.getScrollY() + 1);
					web.scrollTo(web.getScrollX(), temp_ScrollY);
					moved = true;
				}
				// Returning false leaves the touch to the WebView's own handling.
				return false;
			}
		});
	}

	public void enableAutoZoom() {
		WebSettings setting = webView.getSettings();
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		setting.setDefaultZoom(ScreenUtil.getZoomDensity());
	}

	public void setWebViewClient(BaseWebViewClient client) {
		this.webClient = client;
		webView.setWebViewClient(client);
		// The same client object is exposed to page script under the name JsInterface. From API
		// level 17, only its methods annotated with JavascriptInterface can be called from script.
		webView.addJavascriptInterface(client, "JsInterface");
	}

	public void setWebChromeClient(BaseWebChromeClient chrome) {
		this.chromeClient = chrome;
		webView.setWebChromeClient(chrome);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (chromeClient != null) {
			chromeClient.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void loadUrl(String url) {
		webView.loadUrl(url);
	}

	public void loadData(String data) {
		// A null encoding means the data is not base64. The charset in the MIME type sets how the
		// text is decoded.
		webView.loadData(data, "text/html; charset=UTF-8", null);
	}

	@Override
	public void onRefresh(PullToRefreshBase<WebView> refreshView) {
		// Does not reload directly. The script's answer returns through invokeReloadResult, which
		// then either reloads or ends the refresh.
		webClient.invokeReload();
	}

	public void reload() {
		webView.reload();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// A destroyed WebView must not be used, so loading or reloading after this view is
		// detached is not supported.
		webView.destroy();
	}
}
