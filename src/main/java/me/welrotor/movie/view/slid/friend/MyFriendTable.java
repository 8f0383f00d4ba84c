/*
 * Builds the two-tab header for the friends screen. Once inflated, it registers tab "0" for the
 * attention list and tab "1" for the fans list, then selects tab "0". Every tab indicator is
 * inflated from pub_switch_indicator, with only the label text set.
 */
package me.welrotor.movie.view.slid.friend;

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
public class MyFriendTable extends TableView {

    public MyFriendTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyFriendTable(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        // Setup runs as soon as inflation finishes, so the tabs exist before MyFriendActivity
        // attaches its tab-change listener.
        setup();
    }

    @Override
    public void setup() {
        super.setup();
        // The last argument names the content view for the tab, and the id "0" is the string
        // MyFriendActivity.onTabChanged compares against.
        this.addTabPage("0", R.string.pub_side_friend_attention, -1, R.id.slid_friend_attention);
        this.addTabPage("1", R.string.pub_side_friend_fans, -1, R.id.slid_friend_fans);
        setCurrentTab(0);
    }

    @Override
    protected View createIndicatorView(String id, String text, int img) {
        View tab = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.pub_switch_indicator, null);
        TextView textView = (TextView) tab.findViewById(R.id.pub_tab_indicator_text);
        textView.setText(text);
        // When the label is empty, the text view is hidden (GONE) and takes no space in the
        // indicator.
        if (StringUtil.isEmpty(text)) {
            textView.setVisibility(GONE);
        }
        return tab;
    }

}
