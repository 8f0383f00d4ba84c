package me.welrotor.movie.view;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import me.welrotor.movie.App;
import me.welrotor.movie.R;
import me.welrotor.movie.view.pub.activity.UserList;
import me.welrotor.movie.view.pub.component.UserInfoBar;
import me.welrotor.movie.view.slid.friend.MyFriendActivity;

/** Test helper: my friend lists from the Me tab, and the rows of a user list as laid out on screen. */
public final class Friends {
	private Friends() {
	}

	/** From the main screen: the Me tab's friends entry, on its follow (0) or fan (1) tab. */
	public static UserList myList(App app, int tab) {
		app.tab(4);
		app.click(R.id.me_friend);
		MyFriendActivity screen = app.follow();
		((TabHost) screen.findViewById(R.id.slid_friend_tab)).getTabWidget().getChildTabViewAt(tab).performClick();
		app.settle();
		return (UserList) screen.findViewById(tab == 0 ? R.id.slid_friend_attention : R.id.slid_friend_fans);
	}

	/** A row of a user list, laid out as on a screen. */
	public static UserInfoBar row(UserList list, int index) {
		ListView view = list.getRefreshableView();
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 3000);
		View row = view.getChildAt(view.getHeaderViewsCount() + index);
		assertTrue("no row " + index, row instanceof UserInfoBar);
		return (UserInfoBar) row;
	}

	/** Taps the avatar of a row, which opens that user's page, and brings the page up. */
	public static <T extends Activity> T openFromRow(App app, UserList list, int index) {
		row(list, index).getHeadView().performClick();
		app.settle();
		return app.follow();
	}
}
