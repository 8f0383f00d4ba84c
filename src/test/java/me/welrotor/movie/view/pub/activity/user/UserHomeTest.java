/*
 * Checks a user's home page and brand list as seen by a logged-in user who opens the first row of
 * one of their friend lists. Each test first builds server state from other devices through
 * Backend calls: accounts, follows, a profile edit, a show, or brands put straight into the store.
 * It then starts the app and reads the page's header texts, menu, tabs and grid adapters.
 */
package me.welrotor.movie.view.pub.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.widget.TabHost;
import android.widget.TextView;

import com.evsavo.util.DateTime;
import com.welrotor.pub.model.bean.user.AttentionInfo;
import com.welrotor.pub.model.bean.user.BrandInfo;
import com.welrotor.pub.model.bean.user.BrandInfoList;
import com.welrotor.pub.model.bean.user.UserInfo;
import com.welrotor.pub.model.bean.vshow.VShowInfo;

import java.util.ArrayList;
import java.util.List;

import me.welrotor.movie.App;
import me.welrotor.movie.Backend;
import me.welrotor.movie.R;
import me.welrotor.movie.app.config.ISchema;
import me.welrotor.movie.view.Friends;
import me.welrotor.movie.view.pub.activity.ImageActivity;
import me.welrotor.movie.view.pub.activity.WebActivity;
import me.welrotor.movie.view.pub.component.ImageGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

/** A user's home page (U1) and the user's brands (U5), reached from my fan list. */
@RunWith(RobolectricTestRunner.class)
public class UserHomeTest {

	/** Makes an account that follows the user; gives its id. */
	private static String fan(String device, String mobile, String nickName, Long of) {
		// The account is created on this device before the AttentionInfo naming the followed user
		// is sent from it, so the send comes from an existing account.
		String id = Backend.account(device, mobile, nickName);
		AttentionInfo follow = new AttentionInfo();
		follow.setAttention_user(of);
		Backend.send(device, 4003, follow);
		return id;
	}

	private static String text(App app, int id) {
		return ((TextView) app.view(id)).getText().toString();
	}

	@Test
	public void headerTabsAndMenu() {
		Long me = App.logIn("13801200001", "Me");
		String cat = Backend.account("cat", "13801200003", "Cat");
		AttentionInfo follow = new AttentionInfo();
		follow.setAttention_user(Long.valueOf(cat));
		// The AttentionInfo for Cat is sent from Bee's device once before and once after fan()
		// creates Bee's account; together with the follow of me, the header expects exactly two
		// followed users.
		Backend.send("bee", 4003, follow);
		String bee = fan("bee", "13801200002", "Bee", me);
		Backend.send("bee", 4003, follow);
		UserInfo edit = new UserInfo();
		edit.setUserId(bee);
		edit.setUserSex("2");
		// With a birthday in 2000, the sex label's text must equal the current year minus 2000;
		// sex "2" leaves that view unselected.
		edit.setUserBirthdy(new DateTime(2000, 4, 1));
		edit.setConstellation("白羊座");
		edit.setUserJob("actor");
		Backend.send("bee", 4006, edit);
		VShowInfo show = new VShowInfo();
		show.setTitle("premiere");
		show.setPic("[]");
		Backend.send("bee", 2001, show);

		App app = App.start();
		// The first row of list 1 must open Bee's page, which getHomeUserId confirms.
		UserHomeActivity page = Friends.openFromRow(app, Friends.myList(app, 1), 0);
		assertEquals(Long.valueOf(bee), page.getHomeUserId());
		assertEquals("Bee", text(app, R.id.pub_user_home_header_name));
		assertFalse(app.view(R.id.pub_user_home_header_sex).isSelected());
		assertEquals(String.valueOf(new DateTime().getYear() - 2000), text(app, R.id.pub_user_home_header_sex));
		assertEquals("白羊座", text(app, R.id.pub_user_home_header_constellation));
		assertEquals("关注:2位", text(app, R.id.pub_user_home_header_acnt));
		assertEquals("粉丝:0位", text(app, R.id.pub_user_home_header_fcnt));
		assertEquals("关注", text(app, R.id.pub_user_home_header_attention));
		assertEquals("actor", text(app, R.id.pub_user_home_base_job));
		// Bee follows me: chat is offered; only my own page can be modified
		Menu menu = new RoboMenu(page);
		page.onCreateOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.pub_user_home_chat).isVisible());
		assertFalse(menu.findItem(R.id.pub_user_modify).isVisible());

		TabHost tabs = app.view(R.id.pub_user_home_tab);
		// Tabs 1 to 3 are clicked in turn, each followed by a settle, before the adapters of the
		// shows, followed and fans views are read.
		for (int tab = 1; tab <= 3; tab++) {
			tabs.getTabWidget().getChildTabViewAt(tab).performClick();
			app.settle();
		}
		UserHomeVShow shows = app.view(R.id.pub_user_home_vshow);
		assertEquals("premiere", ((VShowInfo) shows.getRefreshableView().getAdapter().getItem(0)).getTitle());
		// The followed list holds the same two users the header counts; the fans list is empty,
		// matching the header's count of 0.
		assertEquals(2, ((UserHomeFriend) app.view(R.id.pub_user_home_attection)).adapter.getCount());
		assertEquals(0, ((UserHomeFriend) app.view(R.id.pub_user_home_fans)).adapter.getCount());

		// Tapping the header picture opens ImageActivity.
		app.click(R.id.pub_user_home_header_img);
		assertTrue(app.follow() instanceof ImageActivity);
	}

	@Test
	public void brandLogosOpenTheBrandsPage() {
		Long me = App.logIn("13801200021", "Me");
		String bee = fan("bee", "13801200022", "Bee", me);
		List<BrandInfo> brands = new ArrayList<BrandInfo>();
		// Seven brands with ids 701 to 707 and logos logo1 to logo7 are stored for Bee directly in
		// the server's store.
		for (long i = 1; i <= 7; i++) {
			BrandInfo brand = new BrandInfo();
			brand.setPk_id(700 + i);
			brand.setLogo("logo" + i);
			brands.add(brand);
		}
		BrandInfoList list = new BrandInfoList();
		list.setLikeList(brands);
		Backend.server().store.brands.put(bee, list);

		App app = App.start();
		Friends.openFromRow(app, Friends.myList(app, 1), 0);
		ImageGridView logos = app.view(R.id.pub_user_home_base_like);
		// The home page's grid shows only 5 of the 7 logos; clicking one opens UserBrandActivity,
		// whose grid holds all 7.
		assertEquals(5, logos.getAdapter().getCount());
		logos.getRefreshableView().performItemClick(null, 0, 0);
		app.settle();
		assertTrue(app.follow() instanceof UserBrandActivity);
		ImageGridView all = app.view(R.id.pub_user_brand);
		assertEquals(7, all.getAdapter().getCount());

		// Position 6 is the seventh brand, id 707, so WebActivity starts with the brand model URL
		// followed by 707.
		all.getRefreshableView().performItemClick(null, 6, 6);
		app.settle();
		WebActivity web = app.follow();
		assertEquals(ISchema.WEB_MODEL_BRAND + 707, web.getStartParam());
	}
}
