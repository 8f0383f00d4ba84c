package me.welrotor.movie.view.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import me.welrotor.movie.App;
import me.welrotor.movie.Backend;
import me.welrotor.movie.R;
import me.welrotor.movie.controller.LoginService;
import me.welrotor.movie.view.chat.VChatActivity;
import me.welrotor.movie.view.login.LoginActivity;
import me.welrotor.movie.view.me.MeActivity;
import me.welrotor.movie.view.notify.NotifyActivity;
import me.welrotor.movie.view.party.DatingActivity;
import me.welrotor.movie.view.party.PartyActivity;
import me.welrotor.movie.view.pub.activity.WebActivity;
import me.welrotor.movie.view.show.VShowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.Server;

/** The start from the launcher: the guide on a first run, auto-login and the main screen with a stored login. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** S1: a first start shows the guide; its check box enables the go button, which opens the login screen. */
	@Test
	public void firstStartShowsTheGuideThenLogin() {
		App app = App.start();
		assertTrue(app.top() instanceof GuidePageActivity);
		ViewPager pages = app.view(R.id.pub_guide_page);
		assertEquals(3, pages.getAdapter().getCount());
		pages.setCurrentItem(2);
		app.settle();
		assertFalse(app.view(R.id.app_guide_go).isEnabled());

		app.click(R.id.app_guide_protocol);
		assertTrue(app.follow() instanceof WebActivity);
		app.back();

		app.click(R.id.app_guide_check);
		app.click(R.id.app_guide_go);
		assertTrue(app.follow() instanceof LoginActivity);
	}

	/** S2: with a stored login the start page logs in again and MainActivity shows five tabs; its title opens the notification centre. */
	@Test
	public void storedLoginOpensTheTabs() {
		Long user = App.logIn("13900000601", "Start");
		Server server = Backend.server();
		String device = LoginService.getInstance().getTokenId();
		server.store.sessions.remove(device);

		App app = App.start();
		assertTrue(app.top() instanceof MainActivity);
		assertEquals(String.valueOf(user), server.store.sessions.get(device));

		Class<?>[] tabs = {DatingActivity.class, PartyActivity.class, VShowActivity.class, VChatActivity.class, MeActivity.class};
		int[] titles = {R.string.tab_dating, R.string.tab_vparty, R.string.tab_vshow, R.string.tab_vmessage, R.string.tab_me};
		for (int i = tabs.length - 1; i >= 0; i--) {
			Activity tab = app.tab(i);
			assertEquals(tabs[i], tab.getClass());
			assertTrue(tab.getWindow().getDecorView().isShown());
			Button title = app.view(R.id.pub_action_title);
			assertEquals(app.top().getString(titles[i]), title.getText().toString());
		}
		app.click(R.id.pub_action_title);
		assertTrue(app.follow() instanceof NotifyActivity);
	}
}
