/*
 * Base for tab screens that show a web page in the pub_web view. On creation it attaches this
 * class's web and chrome clients, then loads the URL the subclass returns from getPageUrl. Links
 * on the app's own web server load in place, while other hosts, or links carrying an "opennew"
 * query key, open in a separate WebActivity. Activity results are forwarded to the web view.
 */
package me.welrotor.movie.view.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.evsavo.util.StringUtil;

import java.util.Map;

import me.welrotor.movie.R;
import me.welrotor.movie.app.config.ISchema;
import me.welrotor.movie.util.URL;
import me.welrotor.movie.view.pub.TabActivity;
import me.welrotor.movie.view.pub.activity.WebActivity;
import me.welrotor.movie.view.pub.component.BaseWebChromeClient;
import me.welrotor.movie.view.pub.component.BaseWebView;
import me.welrotor.movie.view.pub.component.BaseWebViewClient;

@SuppressLint("ClickableViewAccessibility") 
public abstract class TabWebActivity extends TabActivity implements ISchema {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	public int getOptionsMenuId() {
		return R.menu.tab_web;
	}
	
	/**
	 * Both clients are attached before the first load, so navigation from the first page already
	 * passes through WebClient.
	 */
	private void initView() {
		BaseWebView pullWebView = (BaseWebView) findViewById(R.id.pub_web);
		pullWebView.setWebViewClient(new WebClient(this));
		pullWebView.setWebChromeClient(new ChromeClient(this));
		loadUrl(getPageUrl());
	}

	/**
	 * An empty URL is ignored and the current page stays.
	 */
	public void loadUrl(String url) {
		if (StringUtil.isEmpty(url)) {
			return;
		}
		BaseWebView webview = (BaseWebView) findViewById(R.id.pub_web);
		webview.loadUrl(url);
	}
	
	@Override
	public void onBackPressedSelf() {
		WebView webview =  (WebView)findViewById(R.id.webview);
		if(webview.canGoBack()){
			webview.goBack();
		}else{
			super.onBackPressedSelf();
		}
	}

	@Override 
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		BaseWebView webview = (BaseWebView) findViewById(R.id.pub_web);
		webview.onActivityResult(requestCode, resultCode, data); 
	}

	@Override
	public int getLayoutId() {
		return R.layout.pub_web;
	}

	
	/**
	 * The start page for each tab; an empty value leaves the view unloaded.
	 */
	protected abstract String getPageUrl();

	
	/**
	 * Page titles are received but not used here.
	 */
	class ChromeClient extends BaseWebChromeClient {

		public ChromeClient(Context context) {
			super(context);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
		}
		
	}
	
	public class WebClient extends BaseWebViewClient {

		public WebClient(Context context) {
			super(context, (BaseWebView) findViewById(R.id.pub_web));
		}

		/**
		 * The base client decides first and its true result is returned as is. A URL that cannot
		 * be parsed is swallowed by returning true, so nothing loads. Returning false lets the
		 * WebView load the link in place, as for a same-host link without "opennew".
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
			boolean hook = super.shouldOverrideUrlLoading(view, urlString);
			if (!hook) {
				URL url = null;
				try {
					url = new URL(urlString);
				}
				catch (Exception e) {
					e.printStackTrace();
					return true;
				}
				Map<String, String> map = url.queryMap();
				// Pages outside our own server, or asking for a new window, open in a separate activity
				if (!url.getHost().equals(VC_WEB_SERVER) || map.containsKey("opennew")) {
					startActivity(WebActivity.class, urlString);
					return true;
				}
				else {
					return false;
				}
			}
			return hook;
		}

	}
	
}
