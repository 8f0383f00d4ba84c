/*
 * Shows a web page whose URL arrives as the start parameter, with an action-bar close button that
 * finishes with cancel. After each page finishes loading, the client asks the page for four share
 * values. Each reply is stored in shareData on the UI thread, and the options menu is rebuilt, so
 * the share item appears once a title is known. Choosing share opens a ShareToDialog over
 * shareData. Activity results go to both that dialog and the web view, and the page can close the
 * activity through onClose.
 */
package me.welrotor.movie.view.pub.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.evsavo.util.L;
import com.evsavo.util.StringUtil;

import java.util.Map;

import me.welrotor.movie.R;
import me.welrotor.movie.app.config.ISchema;
import me.welrotor.movie.view.pub.component.BaseWebView;
import me.welrotor.movie.view.pub.component.BaseWebViewClient;
import me.welrotor.movie.view.pub.component.ShareToDialog;
import me.welrotor.movie.view.util.ShareData;

@SuppressLint("SetJavaScriptEnabled")
public class WebActivity extends BaseActivity implements ISchema {

    /**
     * Bound to the pub_web view, which the constructor looks up. It must therefore be created
     * after that view exists, as initView does.
     */
    public class WebClient extends BaseWebViewClient {

        public WebClient(Context context) {
            super(context, (BaseWebView) WebActivity.this.findViewById(R.id.pub_web));
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Each name asked for here matches one branch in onLoadJsValue, which stores the
            // answer in the same-named share field.
            getJsValue("wxShareTitle");
            getJsValue("wxShareImgUrl");
            getJsValue("wxShareLink");
            getJsValue("wxShareDesc");
        }


        @Override
        @JavascriptInterface
        public void onClose(Map<String, String> param, Context context) {
            // An id of "1" finishes with an ok result. Any other value finishes with cancel.
            if (param.get("id").equals("1")) {
                WebActivity.this.finishWithOk();
            } else {
                WebActivity.this.finishWithCancel();
            }
        }


        @Override
        @JavascriptInterface
        public void onLoadJsValue(final String name, final String value) {
            // Methods exposed through JavascriptInterface run off the UI thread, so the field
            // writes and the menu rebuild are posted to the activity's handler.
            WebActivity.this.getHandler().post(new Runnable() {

                @Override
                public void run() {
                    L.info("invalidateOptionsMenu === " + value);
                    if (name.equals("wxShareTitle")) {
                        shareData.title = value;
                    }
                    if (name.equals("wxShareImgUrl")) {
                        shareData.imageUrl = value;
                    }
                    if (name.equals("wxShareDesc")) {
                        shareData.desc = value;
                    }
                    if (name.equals("wxShareLink")) {
                        shareData.url = value;
                    }
                    // Rebuilding the menu reruns onCreateOptionsMenu. When a non-empty title has
                    // arrived, the share item becomes visible.
                    WebActivity.this.invalidateOptionsMenu();
                }
            });
        }
    }

    /**
     * Filled one field at a time as page replies arrive. The share dialog is given this same
     * object.
     */
    private ShareData shareData = new ShareData();
    private ShareToDialog shareTo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initView();
    }

    public void initView() {
        this.getActionBar().setDisplayShowCustomEnabled(true);
        this.getActionBar().setCustomView(R.layout.pub_web_close_btn);
        this.getActionBar().getCustomView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishWithCancel();
            }
        });

        BaseWebView webview = (BaseWebView) findViewById(R.id.pub_web);
        webview.setWebViewClient(new WebClient(this));

        // The start parameter is the URL. loadUrl ignores an empty value, so the view stays blank.
        String curUrl = (String) this.getStartParam();
        this.loadUrl(curUrl);
    }

    public void loadUrl(String url) {
        if (!StringUtil.isEmpty(url)) {
            BaseWebView webview = (BaseWebView) findViewById(R.id.pub_web);
            webview.loadUrl(url);
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.pub_web_share:
            // A new dialog is made on each tap and kept so onActivityResult can pass it the share
            // authorization result.
            shareTo = new ShareToDialog(this, shareData);
            shareTo.show(getFragmentManager());
            break;
        default:
            break;
        }
        // Super is still called after a share tap, and its answer is returned.
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean ret = super.onCreateOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.pub_web_share);
        // Share stays hidden until the page has supplied a non-empty title.
        item.setVisible(!L.isEmpty(shareData.title));
        return ret;
    }
    
    @Override
    public int getOptionsMenuId() {
        return R.menu.pub_web;
    }

    @Override
    public void onBackPressedSelf() {
        // Back first steps through the web view's history and leaves the activity only when there
        // is no page to return to.
        WebView webview = (WebView) findViewById(R.id.webview);

        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onBackPressedSelf();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.pub_web;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //分享结果回调
        if (shareTo != null) {
            // Forwarded only after a share dialog has been opened at least once.
            shareTo.authorizeCallBack(requestCode, resultCode, data);
        }
        BaseWebView webview = (BaseWebView) findViewById(R.id.pub_web);
        // The web view also receives every result after the dialog.
        webview.onActivityResult(requestCode, resultCode, data);
    }
}
