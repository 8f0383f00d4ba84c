/*
 * Fills the pager pub_guide_page with views from createPage for positions 0 to getPageCount()-1,
 * and keeps the pub_guide_dot indicator in step with the selected page. The layout must contain
 * both ids.
 */
package com.evsavo.view.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evsavo.lib.R;
import com.evsavo.view.PageViewDot;

@SuppressWarnings("unused")
public abstract class GuideActivity extends AbstractActivity implements ViewPager.OnPageChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GuidePageView page = (GuidePageView) findViewById(R.id.pub_guide_page);
        page.setOnPageChangeListener(this);

        int pageCnt = getPageCount();
        for (int i = 0; i < pageCnt; i++) {
            View view = createPage(i);
            page.addData(view);
        }
        PageViewDot dot = (PageViewDot) findViewById(R.id.pub_guide_dot);
        dot.setDotCount(getPageCount());
        // The dot indicator counts from 1, so the first page is checked as 1 and onPageSelected
        // adds one to the pager's 0-based position.
        dot.check(1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.pub_guide_activity;
    }


    protected abstract int getPageCount();

    protected abstract View createPage(int pos);


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        PageViewDot dot = (PageViewDot) findViewById(R.id.pub_guide_dot);
        dot.check(position + 1);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
