package me.welrotor.movie.view.slid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SearchView;
import android.widget.TabHost;

import com.evsavo.util.Password;
import com.welrotor.pub.model.bean.user.AttentionInfo;

import me.welrotor.movie.Backend;
import me.welrotor.movie.R;
import me.welrotor.movie.controller.LoginService;
import me.welrotor.movie.view.pub.activity.UserList;
import me.welrotor.movie.view.pub.component.UserInfoBar;
import me.welrotor.movie.view.slid.friend.MyFriendActivity;
import me.welrotor.movie.view.slid.friend.UserSearchActivity;
import me.welrotor.movie.view.util.ELoginType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My follow and fan lists (U3) with following from their rows (U2), and the user search (U4). */
@RunWith(RobolectricTestRunner.class)
public class FriendTest {
	private final LoginService login = LoginService.getInstance();

	/** Logs a new account in on this device; gives its id. */
	private String logIn(String mobile) {
		String id = Backend.account("setup", mobile, "Me");
		login.doLogin(mobile, Password.md5(mobile + "pw"), ELoginType.MOBILE);
		Backend.settle();
		return id;
	}

	/** The follow button of a list's row, laid out as on screen. */
	private static ImageView followButton(UserList list, int row) {
		ListView view = list.getRefreshableView();
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 2000);
		return ((UserInfoBar) view.getChildAt(view.getHeaderViewsCount() + row)).getRightBtn();
	}

	private static int icon(ImageView button) {
		return shadowOf(button.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void myListsArePagedAndFollowFromARow() {
		Backend.server();
		String me = logIn("13801200101");
		AttentionInfo follow = new AttentionInfo();
		follow.setAttention_user(Long.valueOf(me));
		String newest = null;
		for (int i = 10; i < 23; i++) {
			newest = Backend.account("fan" + i, "138012001" + i, "Fan " + i);
			Backend.send("fan" + i, 4003, follow);
		}
		MyFriendActivity screen = Robolectric.buildActivity(MyFriendActivity.class).setup().get();
		Backend.settle();
		UserList following = (UserList) screen.findViewById(R.id.slid_friend_attention);
		UserList fans = (UserList) screen.findViewById(R.id.slid_friend_fans);
		assertEquals(0, following.getCount());
		assertEquals(12, fans.getCount());
		fans.onPullUpToRefresh(fans);
		Backend.settle();
		assertEquals(13, fans.getCount());

		// the newest fan first: following back turns the row's button to unfollow
		ImageView button = followButton(fans, 0);
		assertEquals(R.drawable.pub_user_like, icon(button));
		button.performClick();
		Backend.settle();
		assertEquals(R.drawable.pub_user_unlike, icon(followButton(fans, 0)));
		((TabHost) screen.findViewById(R.id.slid_friend_tab)).setCurrentTab(1);
		((TabHost) screen.findViewById(R.id.slid_friend_tab)).setCurrentTab(0);
		Backend.settle();
		assertEquals(1, following.getCount());
		assertEquals("Fan 22", following.indexOfUserId(newest).getDisplayName());
	}

	@Test
	public void searchPagesUntilItsLimit() {
		Backend.server();
		logIn("13801200201");
		for (int i = 0; i < 65; i++) {
			Backend.account("scout" + i, "138012003" + (10 + i), "Scout " + i);
		}
		MyFriendActivity friends = Robolectric.buildActivity(MyFriendActivity.class).setup().get();
		shadowOf(friends).clickMenuItem(R.id.slid_friend);
		UserSearchActivity screen = Robolectric.buildActivity(UserSearchActivity.class,
				shadowOf(friends).getNextStartedActivity()).setup().get();
		Menu menu = new PopupMenu(screen, null).getMenu();
		screen.onCreateOptionsMenu(menu);
		((SearchView) menu.findItem(R.id.slid_friend_search).getActionView()).setQuery("scout", true);
		Backend.settle();
		UserList found = (UserList) screen.findViewById(R.id.slid_friend_search);
		assertEquals(15, found.getCount());
		// pulled up, as the list tells the screen
		for (int page = 2; page <= 5; page++) {
			screen.onPullUpToRefresh(found);
			Backend.settle();
		}
		assertEquals(65, found.getCount());
		screen.onPullUpToRefresh(found);
		Backend.settle();
		assertEquals(65, found.getCount());
		assertEquals(screen.getString(R.string.pub_result_full), ShadowToast.getTextOfLatestToast());
	}
}
