package com.evsavo.view.pulltorefresh;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.evsavo.lib.R;

/**
 * Pull to refresh around a WebView, which has the id R.id.webview.
 */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

	public PullToRefreshWebView(Context context) {
		super(context);
	}

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshWebView(Context context, Mode mode) {
		super(context, mode);
	}

	@Override
	protected WebView createRefreshableView(Context context, AttributeSet attrs) {
		WebView web = new WebView(context, attrs);
		web.setId(R.id.webview);
		return web;
	}

	/**
	 * The hosting activity passes its results on through this, for pages that opened a chooser.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
