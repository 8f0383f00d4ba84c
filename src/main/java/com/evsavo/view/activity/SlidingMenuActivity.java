/*
 * Uses a fixed drawer layout in which subclasses supply a left menu view and a center content
 * view. Each view is wrapped in a DrawerFragment and placed into left_frame and center_frame in
 * one transaction. Because getLayoutId is final, every subclass gets this layout, with a shadow on
 * the drawer's start edge.
 */
package com.evsavo.view.activity;

import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.evsavo.lib.R;

@SuppressLint("HandlerLeak")
public abstract class SlidingMenuActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getDrawerLayout().setDrawerShadow(R.drawable.pub_sild_shadow, Gravity.START);
        DrawerFragment left = new DrawerFragment(createLeftView());
        DrawerFragment center = new DrawerFragment(createCenterView());

        FragmentTransaction fragmentManager = getFragmentManager().beginTransaction();
        fragmentManager.replace(R.id.left_frame, left);
        fragmentManager.replace(R.id.center_frame, center);
        // A committed transaction runs later on the main thread, so the two views are not attached
        // yet when onCreate returns.
        fragmentManager.commit();
    }

    public DrawerLayout getDrawerLayout() {
        return ((DrawerLayout) findViewById(R.id.drawer_layout));
    }

    protected abstract View createLeftView();

    protected abstract View createCenterView();


    @Override
    public final int getLayoutId() {
        return R.layout.pub_slid_activity;
    }

}
