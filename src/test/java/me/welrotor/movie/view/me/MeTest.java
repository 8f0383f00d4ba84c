/*
 * Drives the Me tab end to end. Another account follows the logged-in user through the backend
 * before the app starts, so the header shows zero followed and one fan. Following that fan back
 * from the friends screen then raises the followed count. The test next taps each entry of the tab
 * in turn and checks the class of the screen it opens, going back before the next tap. Last, it
 * checks that the modify menu item opens the profile editor.
 */
package me.welrotor.movie.view.me;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.welrotor.pub.model.bean.user.AttentionInfo;

import me.welrotor.movie.App;
import me.welrotor.movie.Backend;
import me.welrotor.movie.R;
import me.welrotor.movie.view.Friends;
import me.welrotor.movie.view.pub.activity.WebActivity;
import me.welrotor.movie.view.pub.activity.user.UserModifyActivity;
import me.welrotor.movie.view.slid.friend.MyFriendActivity;
import me.welrotor.movie.view.slid.party.MyPartyActivity;
import me.welrotor.movie.view.slid.scanner.CodeScannerActivity;
import me.welrotor.movie.view.slid.setting.SettingActivity;
import me.welrotor.movie.view.slid.vshow.MyVShowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Me tab: my header with its counts, and the screen each entry opens (M1). */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

	/**
	 * Reads the current text of the view that the harness finds for this id on the top screen; the
	 * id must name a TextView or the cast fails.
	 */
	private static String text(App app, int id) {
		return ((TextView) app.view(id)).getText().toString();
	}

	@Test
	public void headerCountsAndEntries() {
		Long me = App.logIn("13801200501", "Max");
		Backend.account("bee", "13801200502", "Bee");
		AttentionInfo follow = new AttentionInfo();
		follow.setAttention_user(me);
		// The follow is sent from the other account's device before App.start, so the header's
		// first load already counts one fan.
		Backend.send("bee", 4003, follow);
		App app = App.start();
		app.tab(4);
		assertEquals("Max", text(app, R.id.pub_user_home_header_name));
		assertEquals("关注:0位", text(app, R.id.pub_user_home_header_acnt));
		assertEquals("粉丝:1位", text(app, R.id.pub_user_home_header_fcnt));
		// following my fan back on my friends' screen counts on the Me tab
		Friends.row(Friends.myList(app, 1), 0).getRightBtn().performClick();
		// Lets the follow-back request finish before going back, so the header read afterwards
		// reflects it.
		app.settle();
		app.back();
		assertEquals("关注:1位", text(app, R.id.pub_user_home_header_acnt));

		// Entries and screens are parallel arrays, so index i of one must match index i of the
		// other; reordering one alone breaks the loop's checks. Dating and vlife both open the
		// party list, and score and help both open the web screen.
		int[] entries = { R.id.me_dating, R.id.me_vlife, R.id.me_vshow, R.id.me_friend, R.id.me_score, R.id.me_scan,
				R.id.me_setting, R.id.me_help };
		Class<?>[] screens = { MyPartyActivity.class, MyPartyActivity.class, MyVShowActivity.class, MyFriendActivity.class,
				WebActivity.class, CodeScannerActivity.class, SettingActivity.class, WebActivity.class };
		for (int i = 0; i < entries.length; i++) {
			app.click(entries[i]);
			Activity screen = app.follow();
			assertEquals(screens[i], screen.getClass());
			// Going back after each screen puts the Me tab on top again, so the next click finds
			// its entry.
			app.back();
		}
		app.menu(R.id.me_modify);
		assertEquals(UserModifyActivity.class, app.follow().getClass());
	}
}
