/*
 * A centered horizontal RadioGroup of page indicator dots, with one RadioButton inflated from a
 * layout for each page.
 */
package com.evsavo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evsavo.lib.R;

@SuppressLint("InflateParams")
public class PageViewDot extends RadioGroup {
	public PageViewDot(Context context) {
		super(context);
	}

	public PageViewDot(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	public void setDotCount(int cnt){
		// Old dots are cleared first, so calling this again replaces them instead of appending; a
		// count of zero or less leaves the group empty.
		removeAllViews();
		LayoutInflater inf = LayoutInflater.from(getContext());
		for(int i = 0;i < cnt;i++){
			RadioButton btn = (RadioButton) inf.inflate(R.layout.pub_page_view_dot, null);
			addView(btn);
		}
		requestLayout();
	}
}
