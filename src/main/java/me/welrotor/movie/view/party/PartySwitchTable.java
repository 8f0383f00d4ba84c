/*
 * Builds a three-tab switch bar with tab IDs "0", "1" and "2" for the official, personal public
 * and personal private party lists. Each indicator is inflated from a layout with a centre
 * background. After the tabs are added, the first and last tabs get left and right backgrounds so
 * the bar looks like one segmented control. setup runs from onFinishInflate, so a bar inflated
 * from XML already has its tabs and has the first tab selected.
 */
package me.welrotor.movie.view.party;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsavo.util.StringUtil;
import com.evsavo.view.activity.TableView;

import me.welrotor.movie.R;

@SuppressLint("InflateParams")
public class PartySwitchTable extends TableView {
	
	public PartySwitchTable(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public PartySwitchTable(Context context) {
		super(context);
	}
	
	@Override
	protected void onFinishInflate() {
		// Calling setup here lets the tabs be built as soon as the XML inflation finishes, so
		// callers never need to call it themselves.
		setup();
	}
	
	@Override
	public void setup() {
		super.setup();
		addTabPage("0", R.string.party_tab_official, -1, R.id.tabcontent_empty);
		addTabPage("1", R.string.party_tab_personal_public, -1, R.id.tabcontent_empty);
		addTabPage("2", R.string.party_tab_personal_private, -1, R.id.tabcontent_empty);
		// With three tabs, cnt is 3, so child 0 gets the left selector and child 2 gets the right
		// one. Child 1 keeps the centre selector from createIndicatorView.
		int cnt = getTabWidget().getChildCount();
		getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.pub_switch_left_selector);
		getTabWidget().getChildAt(cnt - 1).setBackgroundResource(R.drawable.pub_switch_right_selector);
		// This selection happens during inflation, before any tab-change listener can be attached.
		setCurrentTab(0);
	}
	
	@Override
	protected View createIndicatorView(String id, String text, int img) {
		ViewGroup tab = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.pub_switch_indicator_2, null);
		TextView textView = (TextView) tab.findViewById(R.id.pub_tab_indicator_text);
		textView.setText(text);
		// An empty label is hidden so that it takes up no space in the indicator.
		if (StringUtil.isEmpty(text)) {
			textView.setVisibility(View.GONE);
		}
		tab.setBackgroundResource(R.drawable.pub_switch_center_selector);
		return tab;
	}
}
