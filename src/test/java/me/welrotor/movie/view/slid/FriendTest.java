/*
 * Covers the Me tab's friend screens: the follow and fan lists with paging, following and
 * unfollowing from a search row and from a user's page, and the user search's paging up to its
 * limit. Each test logs in a new "Me" with App.logIn and creates other users with Backend.account
 * from their own devices. It then starts the app and reaches the screens through the Friends
 * helpers and options menus.
 */
package me.welrotor.movie.view.slid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import com.welrotor.pub.model.bean.user.AttentionInfo;

import me.welrotor.movie.App;
import me.welrotor.movie.Backend;
import me.welrotor.movie.R;
import me.welrotor.movie.controller.LoginService;
import me.welrotor.movie.view.Friends;
import me.welrotor.movie.view.pub.activity.UserList;
import me.welrotor.movie.view.pub.activity.user.UserHomeActivity;
import me.welrotor.movie.view.slid.friend.UserSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

/** My follow and fan lists (U3), following from a row and from a user's page (U2), the user search (U4). */
@RunWith(RobolectricTestRunner.class)
public class FriendTest {

	/**
	 * The drawable resource the row's right button was made from. In
	 * followFromARowThenUnfollowFromThePage it is pub_user_like before the follow and
	 * pub_user_unlike after it.
	 */
	private static int icon(UserList list, int row) {
		return shadowOf(((ImageView) Friends.row(list, row).getRightBtn()).getDrawable()).getCreatedFromResId();
	}

	private static String text(App app, int id) {
		return ((TextView) app.view(id)).getText().toString();
	}

	/** From the Me tab's friends, the search screen's results for the query. */
	private static UserList search(App app, String query) {
		// The search screen is reached from the following list's menu, so that list is opened
		// first.
		Friends.myList(app, 0);
		app.menu(R.id.slid_friend);
		UserSearchActivity screen = app.follow();
		Menu menu = new RoboMenu(screen);
		// The options menu is built on a RoboMenu to reach the SearchView, and submitting the
		// query starts the search.
		screen.onCreateOptionsMenu(menu);
		((SearchView) menu.findItem(R.id.slid_friend_search).getActionView()).setQuery(query, true);
		app.settle();
		return app.view(R.id.slid_friend_search);
	}

	@Test
	public void myListsArePaged() {
		Long me = App.logIn("13801200101", "Me");
		AttentionInfo follow = new AttentionInfo();
		follow.setAttention_user(me);
		// i from 10 to 22 gives 13 fans with numbers 13801200110 to 13801200122, each following Me
		// with the same AttentionInfo.
		for (int i = 10; i < 23; i++) {
			String fan = Backend.account("fan" + i, "138012001" + i, "Fan " + i);
			Backend.send("fan" + i, 4003, follow);
			// Me follows back only Fan 10 and Fan 11, settling each request.
			if (i < 12) {
				LoginService.getInstance().doAttentionUser(Long.valueOf(fan), "Fan " + i);
				Backend.settle();
			}
		}
		App app = App.start();
		UserList fans = Friends.myList(app, 1);
		// The first page holds 12 of the 13 fans; one pull up brings the last.
		assertEquals(12, fans.getCount());
		fans.onPullUpToRefresh(fans);
		app.settle();
		assertEquals(13, fans.getCount());
		// newest first: the fans I follow are the last two
		assertEquals(R.drawable.pub_user_like, icon(fans, 10));
		assertEquals(R.drawable.pub_user_unlike, icon(fans, 11));
		app.back();
		UserList following = Friends.myList(app, 0);
		assertEquals(2, following.getCount());
		// Fan 11 was followed last, so it heads the following list.
		assertEquals("Fan 11", Friends.row(following, 0).getNameView().getText().toString());
	}

	@Test
	public void followFromARowThenUnfollowFromThePage() {
		App.logIn("13801200201", "Me");
		Backend.account("zelda", "13801200202", "Zelda");
		App app = App.start();
		UserList found = search(app, "zelda");
		assertEquals(1, found.getCount());
		assertEquals(R.drawable.pub_user_like, icon(found, 0));
		Friends.row(found, 0).getRightBtn().performClick();
		app.settle();
		assertEquals(R.drawable.pub_user_unlike, icon(found, 0));

		Friends.<UserHomeActivity>openFromRow(app, found, 0);
		// The header's label and fan count change with each click: 1 after the follow, 0 after the
		// unfollow, 1 again after the next follow.
		assertEquals("取消关注", text(app, R.id.pub_user_home_header_attention));
		assertEquals("粉丝:1位", text(app, R.id.pub_user_home_header_fcnt));
		app.click(R.id.pub_user_home_header_attention);
		assertEquals("关注", text(app, R.id.pub_user_home_header_attention));
		assertEquals("粉丝:0位", text(app, R.id.pub_user_home_header_fcnt));
		app.click(R.id.pub_user_home_header_attention);
		assertEquals("粉丝:1位", text(app, R.id.pub_user_home_header_fcnt));
	}

	@Test
	public void searchPagesUntilItsLimit() {
		App.logIn("13801200301", "Me");
		for (int i = 0; i < 65; i++) {
			// Numbers 13801200310 to 13801200374, one per scout.
			Backend.account("scout" + i, "138012003" + (10 + i), "Scout " + i);
		}
		App app = App.start();
		UserList found = search(app, "scout");
		assertEquals(15, found.getCount());
		UserSearchActivity screen = app.top();
		// pulled up, as the list tells the screen
		for (int page = 2; page <= 5; page++) {
			screen.onPullUpToRefresh(found);
			app.settle();
		}
		// Pages of 15 give 15, 30, 45 and 60, and the last page adds 5 to make 65; a further pull
		// adds nothing and shows the full-result toast.
		assertEquals(65, found.getCount());
		screen.onPullUpToRefresh(found);
		app.settle();
		assertEquals(65, found.getCount());
		assertEquals(screen.getString(R.string.pub_result_full), ShadowToast.getTextOfLatestToast());
	}
}
