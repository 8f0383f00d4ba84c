/*
 * Builds the home screen's tab strip on top of TableView: doInit registers five tabs, each pairing
 * a label, an icon selector and the activity hosted in it, then selects the first. Each tab's tag
 * comes from its position, and MainActivity uses that tag as the id to look up the hosted activity
 * when the tab changes.
 */
package me.welrotor.movie.view.pub;

import android.app.LocalActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import com.evsavo.view.activity.AbstractActivity;
import com.evsavo.view.activity.TableView;

import me.welrotor.movie.R;
import me.welrotor.movie.model.badge.BadgeHolder;
import me.welrotor.movie.model.badge.BadgesMap;
import me.welrotor.movie.view.chat.VChatActivity;
import me.welrotor.movie.view.me.MeActivity;
import me.welrotor.movie.view.party.DatingActivity;
import me.welrotor.movie.view.party.PartyActivity;
import me.welrotor.movie.view.show.VShowActivity;

public class HomeTable extends TableView implements BadgeHolder{

	public HomeTable(Context context) {
		super(context);
	}

	public HomeTable(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void doInit(Bundle savedInstanceState, LocalActivityManager localActivityManager) {
		super.doInit(savedInstanceState, localActivityManager);
		addTabPage(R.string.tab_dating, R.drawable.pub_tab_dating_selector, DatingActivity.class);
		addTabPage(R.string.tab_vparty, R.drawable.pub_tab_vparty_selector, PartyActivity.class);
		addTabPage(R.string.tab_vshow, R.drawable.pub_tab_vshow_selector, VShowActivity.class);
		addTabPage(R.string.tab_vmessage, R.drawable.pub_tab_vmessage_selector, VChatActivity.class);
		addTabPage(R.string.tab_me, R.drawable.pub_tab_me_selector, MeActivity.class);
		// Selecting tab 0 after all pages are added shows the dating tab first.
		setCurrentTab(0);
	}
	
	public void addTabPage(int nameRsId, int resId, Class<? extends AbstractActivity> cls) {
		// The tag is the tab count before adding, so tabs get the tags "0" to "4" in the order
		// added; inserting a tab here shifts every later tag.
		String tag = getTabWidget().getTabCount() + "";
		addTabPage(tag, nameRsId, resId, cls);
	}

	@Override
	protected int getTableIndicator() {
		return R.layout.pub_home_table_indicator;
	}

	@Override
	public Integer[] applyBadge() {
		return null;
	}
	@Override
	public void makeBadges(BadgesMap badgesMap) {
	}
}
