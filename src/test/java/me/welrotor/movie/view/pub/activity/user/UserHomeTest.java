package me.welrotor.movie.view.pub.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.widget.PopupMenu;
import android.widget.TabHost;
import android.widget.TextView;

import com.evsavo.util.DateTime;
import com.evsavo.util.Password;
import com.welrotor.pub.model.bean.user.AttentionInfo;
import com.welrotor.pub.model.bean.user.BrandInfo;
import com.welrotor.pub.model.bean.user.BrandInfoList;
import com.welrotor.pub.model.bean.user.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.welrotor.movie.Backend;
import me.welrotor.movie.R;
import me.welrotor.movie.app.config.ISchema;
import me.welrotor.movie.controller.LoginService;
import me.welrotor.movie.view.pub.activity.ImageActivity;
import me.welrotor.movie.view.pub.activity.WebActivity;
import me.welrotor.movie.view.pub.component.ImageGridView;
import me.welrotor.movie.view.util.ELoginType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A user's home page (U1), following from its header (U2) and the user's brands (U5). */
@RunWith(RobolectricTestRunner.class)
public class UserHomeTest {
	private final LoginService login = LoginService.getInstance();

	/** Logs a new account in on this device; gives its id. */
	private String logIn(String mobile) {
		String id = Backend.account("setup", mobile, "Me");
		login.doLogin(mobile, Password.md5(mobile + "pw"), ELoginType.MOBILE);
		Backend.settle();
		return id;
	}

	/** The page of a user, opened as the app opens it. */
	private UserHomeActivity open(String userId) {
		login.doRequestUser(Long.valueOf(userId));
		Backend.settle();
		Intent intent = new Intent().putExtra("PARAM_START", new Serializable[] { login.getUser(Long.valueOf(userId)), true });
		UserHomeActivity page = Robolectric.buildActivity(UserHomeActivity.class, intent).setup().get();
		Backend.settle();
		return page;
	}

	private static String text(UserHomeActivity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void headerTabsAndMenu() {
		Backend.server();
		String me = logIn("13801200001");
		String bee = Backend.account("bee", "13801200002", "Bee");
		String cat = Backend.account("cat", "13801200003", "Cat");
		UserInfo edit = new UserInfo();
		edit.setUserId(bee);
		edit.setUserSex("2");
		edit.setUserBirthdy(new DateTime(2000, 4, 1));
		edit.setConstellation("白羊座");
		edit.setUserJob("actor");
		Backend.send("bee", 4006, edit);
		AttentionInfo follow = new AttentionInfo();
		follow.setAttention_user(Long.valueOf(cat));
		Backend.send("bee", 4003, follow);
		follow.setAttention_user(Long.valueOf(me));
		Backend.send("bee", 4003, follow);

		UserHomeActivity page = open(bee);
		assertEquals("Bee", text(page, R.id.pub_user_home_header_name));
		assertFalse(page.findViewById(R.id.pub_user_home_header_sex).isSelected());
		assertEquals(String.valueOf(new DateTime().getYear() - 2000), text(page, R.id.pub_user_home_header_sex));
		assertEquals("白羊座", text(page, R.id.pub_user_home_header_constellation));
		assertEquals("关注:2位", text(page, R.id.pub_user_home_header_acnt));
		assertEquals("粉丝:0位", text(page, R.id.pub_user_home_header_fcnt));
		assertEquals("actor", text(page, R.id.pub_user_home_base_job));
		// Bee follows me: chat is offered; only my own page can be modified
		Menu menu = new PopupMenu(page, null).getMenu();
		page.onCreateOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.pub_user_home_chat).isVisible());
		assertFalse(menu.findItem(R.id.pub_user_modify).isVisible());

		TabHost tabs = (TabHost) page.findViewById(R.id.pub_user_home_tab);
		tabs.setCurrentTab(1);
		Backend.settle();
		assertEquals("1", tabs.getCurrentTabTag());
		tabs.setCurrentTab(2);
		Backend.settle();
		assertEquals(2, ((UserHomeFriend) page.findViewById(R.id.pub_user_home_attection)).adapter.getCount());
		tabs.setCurrentTab(3);
		Backend.settle();
		assertEquals(0, ((UserHomeFriend) page.findViewById(R.id.pub_user_home_fans)).adapter.getCount());

		page.findViewById(R.id.pub_user_home_header_img).performClick();
		assertEquals(ImageActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void followAndUnfollowFromTheHeader() {
		Backend.server();
		logIn("13801200011");
		String bee = Backend.account("bee", "13801200012", "Bee");
		UserHomeActivity page = open(bee);
		assertEquals("关注", text(page, R.id.pub_user_home_header_attention));

		page.findViewById(R.id.pub_user_home_header_attention).performClick();
		Backend.settle();
		assertEquals("粉丝:1位", text(page, R.id.pub_user_home_header_fcnt));
		assertEquals("取消关注", text(page, R.id.pub_user_home_header_attention));

		page.findViewById(R.id.pub_user_home_header_attention).performClick();
		Backend.settle();
		assertEquals("粉丝:0位", text(page, R.id.pub_user_home_header_fcnt));
		assertEquals("关注", text(page, R.id.pub_user_home_header_attention));
	}

	@Test
	public void brandLogosOpenTheBrandsPage() {
		Backend.server();
		logIn("13801200021");
		String bee = Backend.account("bee", "13801200022", "Bee");
		List<BrandInfo> brands = new ArrayList<BrandInfo>();
		for (long i = 1; i <= 7; i++) {
			BrandInfo brand = new BrandInfo();
			brand.setPk_id(700 + i);
			brand.setLogo("logo" + i);
			brands.add(brand);
		}
		BrandInfoList list = new BrandInfoList();
		list.setLikeList(brands);
		Backend.server().store.brands.put(bee, list);

		UserHomeActivity page = open(bee);
		ImageGridView logos = (ImageGridView) page.findViewById(R.id.pub_user_home_base_like);
		assertEquals(5, logos.getAdapter().getCount());
		logos.getRefreshableView().performItemClick(null, 0, 0);
		Intent all = shadowOf(page).getNextStartedActivity();
		UserBrandActivity brandPage = Robolectric.buildActivity(UserBrandActivity.class, all).setup().get();
		ImageGridView grid = (ImageGridView) brandPage.findViewById(R.id.pub_user_brand);
		assertEquals(7, grid.getAdapter().getCount());

		grid.getRefreshableView().performItemClick(null, 6, 6);
		Intent web = shadowOf(brandPage).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(ISchema.WEB_MODEL_BRAND + 707, ((Object[]) web.getSerializableExtra("PARAM_START"))[0]);
	}
}
