/*
 * Shows a web page as a fixed-ratio banner whose height is half its width, for use as a list
 * header. initView turns off the base view's pull-to-refresh, installs a link-handling client and
 * reloads. Any link the base client does not handle opens in a separate WebActivity instead of
 * inside the banner. Replacing the chrome client through setWebChromeClient is ignored.
 */
package me.welrotor.movie.view.party;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.evsavo.view.pulltorefresh.PullToRefreshBase;

import me.welrotor.movie.view.pub.activity.BaseActivity;
import me.welrotor.movie.view.pub.activity.WebActivity;
import me.welrotor.movie.view.pub.component.BaseWebChromeClient;
import me.welrotor.movie.view.pub.component.BaseWebView;
import me.welrotor.movie.view.pub.component.BaseWebViewClient;

public class WebHeader extends BaseWebView {
	
	public WebHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public WebHeader(Context context, PullToRefreshBase.Mode mode) {
		super(context, mode);
	}
	
	public WebHeader(Context context) {
		super(context);
	}
	
	@Override
	protected void initView() {
		super.initView();
		// Pull-to-refresh is disabled because the banner is refreshed by the list that contains
		// it.
		this.setOnRefreshListener((PullToRefreshBase.OnRefreshListener) null);
		this.setMode(PullToRefreshBase.Mode.DISABLED);
		this.setWebViewClient(new WebViewClient(getContext()));
		// The view reloads as soon as it is set up, and callers then load the banner URL
		// themselves.
		this.reload();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only the width from the parent is used, and the incoming height spec is ignored.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// 高度固定为宽度的一半
		int height = (int) (width * 0.5);
		super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
		        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}
	
	/**
	 * This override leaves the body empty, so a chrome client passed to this method is discarded.
	 */
	@Override
	public void setWebChromeClient(BaseWebChromeClient chrome) {
		// 不允许直接调用
	}
	
	class WebViewClient extends BaseWebViewClient {
		public WebViewClient(Context context) {
			super(context, WebHeader.this);
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
			boolean hook = super.shouldOverrideUrlLoading(view, urlString);
			if (!hook) {
				// 在 WebActivity 中打开链接
				BaseActivity activity = (BaseActivity) WebHeader.this.getContext();
				activity.startActivity(WebActivity.class, urlString);
				// Returning true stops the banner from loading the link itself after WebActivity
				// has been started for it.
				hook = true;
			}
			return hook;
		}
	}
}
