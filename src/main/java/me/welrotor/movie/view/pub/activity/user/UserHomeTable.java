/*
 * Tab host for a user page with four pages in order: info, shows, attention and fans. Each page is
 * bound to a child view id, and the first page is selected. Each tab indicator is inflated from a
 * layout that shows only its text.
 */
package me.welrotor.movie.view.pub.activity.user;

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
public class UserHomeTable extends TableView {

	public UserHomeTable(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public UserHomeTable(Context context) {
		super(context);
	}

    @Override
    protected void onFinishInflate() {
        // setup runs here because the tab pages refer to child view ids that exist only after
        // inflation.
        setup();
    }

    @Override
	public void setup(){
		super.setup();
		addTabPage("0", R.string.person_info, -1, R.id.pub_user_home_base);
        addTabPage("1", R.string.person_vshow, -1, R.id.pub_user_home_vshow);
        addTabPage("2", R.string.person_attention, -1, R.id.pub_user_home_attection);
        addTabPage("3", R.string.person_fans, -1, R.id.pub_user_home_fans);
        // Selects index 0, the info page added first.
        setCurrentTab(0);
	}
	
	@Override
	protected View createIndicatorView(String id, String text, int img) {
		// Inflated without a parent, which is why InflateParams is suppressed; an empty label is
		// hidden.
		ViewGroup tab = (ViewGroup)LayoutInflater.from(getContext()).inflate(R.layout.pub_switch_indicator, null);
        TextView textView = (TextView)tab.findViewById(R.id.pub_tab_indicator_text);
        textView.setText(text);
		if(StringUtil.isEmpty(text)){
			textView.setVisibility(View.GONE);
		}
		return tab;
	}
}
