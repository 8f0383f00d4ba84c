/*
 * A two-tab switch header built on TableView. When inflation finishes, setup adds tab "0" and tab
 * "1", both pointing at the same empty content, and gives the first and last indicators left and
 * right backgrounds while any others keep the center background. It then selects the first tab.
 */
package me.welrotor.movie.view.party.detail.member;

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

/**
 * 切换
 */
@SuppressLint("InflateParams")
public class MemberSwitchTable extends TableView {

    public MemberSwitchTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MemberSwitchTable(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        // This builds the tabs as soon as the view's XML has been inflated. An owner that sets a
        // tab-change listener afterwards therefore misses this first setCurrentTab(0).
        setup();
    }

    @Override
    public void setup() {
        super.setup();

        // Tab order matters: PartyMemberOwnerActvity decides which page it shows by checking
        // whether the current tab index is 1.
        addTabPage("0", R.string.party_member_wait, -1, R.id.tabcontent_empty);
        addTabPage("1", R.string.party_member_apply, -1, R.id.tabcontent_empty);

        // 设置头尾Tab的背景
        int cnt = getTabWidget().getChildCount();
        getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.pub_switch_left_selector);
        // cnt - 1 is the last indicator, index 1 with the two tabs above. If only one tab existed,
        // index 0 would get both backgrounds and keep the right one.
        getTabWidget().getChildAt(cnt - 1).setBackgroundResource(R.drawable.pub_switch_right_selector);

        // 默认第一个tab显示内容
        setCurrentTab(0);
    }

    @Override
    protected View createIndicatorView(String id, String text, int img) {
        // The indicator is inflated without a parent, so the TabWidget attaches it and the layout
        // root's own params are not applied.
        ViewGroup tab = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.pub_switch_indicator_2, null);
        TextView textView = (TextView) tab.findViewById(R.id.pub_tab_indicator_text);
        textView.setText(text);

        // 文字为空时隐藏
        if (StringUtil.isEmpty(text)) {
            textView.setVisibility(GONE);
        }

        // 默认使用中间的tab背景
        tab.setBackgroundResource(R.drawable.pub_switch_center_selector);
        return tab;
    }

}
