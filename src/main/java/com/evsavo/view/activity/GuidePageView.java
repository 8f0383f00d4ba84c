/*
 * A pager whose items are their own views: createItem returns the View stored by addData, so each
 * added view is shown as its page.
 */
package com.evsavo.view.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evsavo.view.PageView;

@SuppressWarnings("unused")
public class GuidePageView extends PageView<View> {


    public GuidePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuidePageView(Context context) {
        super(context);
    }

    @Override
    protected View createItem(int pos, View tag) {
        return tag;
    }
}
