/*
 * A TabHost whose tabs show either an activity, started from an Intent through the
 * LocalActivityManager handed to doInit, or an existing view picked by id. doInit must run before
 * any addTabPage, since TabHost needs setup before tabs are added. Each tab's indicator is
 * inflated from getTableIndicator and filled with a label and an optional icon. setCurrentTab
 * calls onBeforeTabChanged before a real switch, and setPointTip drives a badge on the current
 * tab.
 */
package com.evsavo.view.activity;

import android.annotation.SuppressLint;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.evsavo.lib.R;
import com.evsavo.util.StringUtil;

@SuppressLint("InflateParams")
public class TableView extends TabHost {

	public TableView(Context context) {
		super(context);
	}

	public TableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addTabPage(String id, int nameRsId, int resId,
			Class<? extends AbstractActivity> activityCls) {
		String name = getResources().getString(nameRsId);
		addTabPage(id, name, resId, activityCls);
	}

	public void addTabPage(String id, String name, int resId,
			Class<? extends AbstractActivity> activityCls) {
		TabSpec spec = newTabSpec(id);
		// The activity is started inside this host by the activity manager given to setup, not as
		// a separate screen.
		Intent intent = new Intent().setClass(getContext(), activityCls);

		spec.setIndicator(createIndicatorView(id, name, resId));
		spec.setContent(intent);
		addTab(spec);
	}

	public void addTabPage(String id, int nameRsId, int resId, int viewId) {
		String name = getResources().getString(nameRsId);
		addTabPage(id, name, resId, viewId);
	}

	public void addTabPage(String id, String name, int resId, int viewId) {
		TabSpec spec = newTabSpec(id);
		spec.setIndicator(createIndicatorView(id, name, resId));
		spec.setContent(viewId);
		addTab(spec);
	}

	protected View createIndicatorView(String id, String text, int img) {
		ViewGroup tab = (ViewGroup) LayoutInflater.from(getContext()).inflate(
				getTableIndicator(), null);
		TextView textView = (TextView) tab
				.findViewById(R.id.pub_tab_indicator_text);
		textView.setText(text);
		// An empty label is hidden, leaving an icon-only tab.
		if (StringUtil.isEmpty(text)) {
			textView.setVisibility(View.GONE);
		}
		// A resource id of zero or less means no icon, and the layout's own image is left as it
		// is.
		if (img > 0) {
			ImageView imgView = (ImageView) tab
					.findViewById(R.id.pub_tab_indicator_icon);
			imgView.setImageResource(img);
		}

		return tab;
	}

	public void doInit(Bundle savedInstanceState, LocalActivityManager activityManager) {
		setup(activityManager);
	}

	/**
	 * Subclasses may return another layout, which must still hold the indicator text and icon ids.
	 */
	protected int getTableIndicator() {
		return R.layout.pub_table_indicator;
	}

	public void onBeforeTabChanged(int currentIndex, int changeToTag) {
	}

	@Override
	public void setCurrentTab(int index) {
		// Selecting the tab that is already current does nothing, so the hook only sees real
		// changes.
		if(getCurrentTab() != index){
			onBeforeTabChanged(getCurrentTab(), index);
			super.setCurrentTab(index);
		}
	}

	public void setPointTip(int index, int cnt) {
		View tab = getCurrentTabView();
		if (tab != null) {
			TextView point = (TextView) tab
					.findViewById(R.id.pub_tab_new_text);
			if (point != null) {
				String txt = null;
				int v = View.GONE;
				// A negative cnt hides the badge, zero shows it with no text, and a positive count
				// shows the number, e.g. 5 gives "5".
				if (cnt < 0) {
					v = View.GONE;
				} else if (cnt == 0) {
					v = View.VISIBLE;
				} else {
					v = View.VISIBLE;
					txt = "" + cnt;
				}

				point.setText(txt);
				point.setVisibility(v);
			}
		}
	}
}
