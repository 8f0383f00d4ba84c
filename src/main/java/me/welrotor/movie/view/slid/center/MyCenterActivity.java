/*
 * Shows the personal center menu, in which each entry opens WebActivity on a fixed page. On
 * create, the click listener is attached to the direct TextView children of the slid_center group
 * in the slid_my layout. Each click then picks the matching WebActivity page constant and starts
 * that activity with it.
 */
package me.welrotor.movie.view.slid.center;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.Serializable;

import me.welrotor.movie.R;
import me.welrotor.movie.view.pub.activity.BaseActivity;
import me.welrotor.movie.view.pub.activity.WebActivity;

/**
 * 我的中心
 */
public class MyCenterActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, which is where the findViewById lookups below expect the
        // layout named by getLayoutId to already be in place.
        setupListener();
    }

    // ===========================================================
    // Action
    // ===========================================================

    private void setupListener() {
        // slid_center:click
        ViewGroup menuRoot = (ViewGroup) findViewById(R.id.slid_center);
        // Nested TextViews are skipped; only direct children of slid_center respond to taps.
        for (int i = 0; i < menuRoot.getChildCount(); i++) {
            View child = menuRoot.getChildAt(i);
            if (child instanceof TextView) {
                TextView btn = (TextView) child;
                btn.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Class<? extends BaseActivity> viewClass = null;
        Serializable param = null;
        // Every handled entry targets the same WebActivity and differs only in the page constant
        // passed as the parameter. Any other id leaves viewClass null and starts nothing.
        switch (v.getId()) {
            case R.id.slid_collect:
                viewClass = WebActivity.class;
                param = WebActivity.WEB_COLLECTION;
                break;
            case R.id.slid_cart:
                viewClass = WebActivity.class;
                param = WebActivity.WEB_SHOPPINGCART;
                break;
            case R.id.slid_order:
                viewClass = WebActivity.class;
                param = WebActivity.WEB_ORDER;
                break;
            case R.id.slid_score:
                viewClass = WebActivity.class;
                param = WebActivity.WEB_SCORE;
                break;
            case R.id.slid_address:
                viewClass = WebActivity.class;
                param = WebActivity.WEB_ADDRESS;
                break;
        }
        if (null != viewClass) {
            startActivity(viewClass, param);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.slid_my;
    }
}
