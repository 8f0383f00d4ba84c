/*
 * Robolectric tests for the web tab screens, my centre's shop entries and the slide menu hosted in
 * a drawer. Tab activities are set up directly and checked through the URL their WebView shadow
 * last loaded, and through the answers of their WebClient's shouldOverrideUrlLoading. Screens
 * started by clicks are read one at a time from the activity shadow. param pulls their argument,
 * the first element of the Object[] stored under AbstractActivity.PARAM_START. The nested Drawer
 * activity puts a SlidMenuView on the left so a profile edit through LoginService can be seen to
 * refresh its header.
 */
package me.welrotor.movie.view.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.evsavo.view.activity.AbstractActivity;
import com.evsavo.view.activity.SlidingMenuActivity;
import com.welrotor.pub.model.bean.user.UserInfo;

import me.welrotor.movie.App;
import me.welrotor.movie.Backend;
import me.welrotor.movie.R;
import me.welrotor.movie.app.config.ISchema;
import me.welrotor.movie.app.config.IURL;
import me.welrotor.movie.controller.LoginService;
import me.welrotor.movie.model.bean.FriendId;
import me.welrotor.movie.view.pub.activity.WebActivity;
import me.welrotor.movie.view.pub.activity.user.UserHomeActivity;
import me.welrotor.movie.view.slid.SlidMenuView;
import me.welrotor.movie.view.slid.center.MyCenterActivity;
import me.welrotor.movie.view.slid.scanner.CodeScannerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

/** W2 the web tabs, W3 my centre's shop links, W4 the slide menu in its drawer. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

	/**
	 * Reads the Object[] extra under PARAM_START and returns its first element, for example the
	 * URL given to WebActivity or the FriendId given to UserHomeActivity.
	 */
	private static Object param(Intent started) {
		return ((Object[]) started.getSerializableExtra(AbstractActivity.PARAM_START))[0];
	}

	@Test
	public void webTabsLoadTheirPagesAndKeepOwnLinksInPlace() {
		App.logIn("13800001311", "Tabs");
		// Each tab loads its own IURL page on setup.
		assertEquals(IURL.WEB_HOME, lastUrl(Robolectric.setupActivity(VShopActivity.class)));
		assertEquals(IURL.WEB_THEME, lastUrl(Robolectric.setupActivity(VThemeActivity.class)));
		VHotActivity hot = Robolectric.setupActivity(VHotActivity.class);
		WebView view = (WebView) hot.findViewById(R.id.webview);
		ShadowWebView shadow = shadowOf(view);
		assertEquals(IURL.WEB_HOT, shadow.getLastLoadedUrl());
		// The tab's client is a TabWebActivity.WebClient. Returning false lets the WebView load
		// the URL itself, and returning true means the tab handled it.
		TabWebActivity.WebClient client = (TabWebActivity.WebClient) shadow.getWebViewClient();
		// own pages stay in the tab; "opennew" opens the browser screen; others are blocked
		assertFalse(client.shouldOverrideUrlLoading(view, ISchema.WEB_MODEL_PARTY + "5"));
		assertNull(shadowOf(hot).getNextStartedActivity());
		// The opennew=1 query makes the client return true and start WebActivity with the full
		// URL, query included, as its argument.
		assertTrue(client.shouldOverrideUrlLoading(view, ISchema.WEB_MODEL_PARTY + "5?opennew=1"));
		Intent opened = shadowOf(hot).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(ISchema.WEB_MODEL_PARTY + "5?opennew=1", param(opened));
		// A foreign URL also returns true but starts nothing, so it is neither loaded nor opened.
		assertTrue(client.shouldOverrideUrlLoading(view, "http://example.com/"));
		assertNull(shadowOf(hot).getNextStartedActivity());
		// back walks the tab's history
		shadow.pushEntryToHistory(IURL.WEB_HOT);
		shadow.pushEntryToHistory(ISchema.WEB_MODEL_PARTY + "5");
		hot.onBackPressed();
		Backend.settle();
		assertEquals(1, shadow.getGoBackInvocations());
		assertFalse(hot.isFinishing());
	}

	/**
	 * URL the tab's WebView last loaded, read from its shadow.
	 */
	private static String lastUrl(TabWebActivity tab) {
		return shadowOf((WebView) tab.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	@Test
	public void myCentreOpensTheShopPages() {
		MyCenterActivity centre = Robolectric.setupActivity(MyCenterActivity.class);
		// Entries and pages pair by index. getNextStartedActivity consumes each intent, so each
		// pass reads the one its click started.
		int[] entries = { R.id.slid_collect, R.id.slid_cart, R.id.slid_order, R.id.slid_score, R.id.slid_address };
		String[] pages = { IURL.WEB_COLLECTION, IURL.WEB_SHOPPINGCART, IURL.WEB_ORDER, IURL.WEB_SCORE, IURL.WEB_ADDRESS };
		for (int i = 0; i < entries.length; i++) {
			centre.findViewById(entries[i]).performClick();
			Intent opened = shadowOf(centre).getNextStartedActivity();
			assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
			assertEquals(pages[i], param(opened));
		}
	}

	/** A host of the drawer: the slide menu on the left, a page in the centre. */
	public static class Drawer extends SlidingMenuActivity {
		/**
		 * Kept so the test can check that these exact views are the children of left_frame and
		 * center_frame.
		 */
		SlidMenuView menu;
		TextView centre;

		@Override
		protected View createLeftView() {
			// Inflated without a parent and set up with initMenu before the drawer takes it.
			menu = (SlidMenuView) getLayoutInflater().inflate(R.layout.slid, null);
			menu.initMenu();
			return menu;
		}

		@Override
		protected View createCenterView() {
			centre = new TextView(this);
			return centre;
		}
	}

	@Test
	public void slideMenuShowsMeInItsDrawerAndOpensItsEntries() {
		// logIn returns the user id that the profile edit and the FriendId check use.
		Long me = App.logIn("13800001321", "Slid");
		Drawer drawer = Robolectric.setupActivity(Drawer.class);
		Backend.settle();
		assertSame(drawer.menu, ((ViewGroup) drawer.findViewById(R.id.left_frame)).getChildAt(0));
		assertSame(drawer.centre, ((ViewGroup) drawer.findViewById(R.id.center_frame)).getChildAt(0));
		// The drawer is opened before reading the header, which shows the nickname "Slid" given at
		// login.
		drawer.getDrawerLayout().openDrawer(Gravity.START);
		assertEquals("Slid", ((TextView) drawer.menu.findViewById(R.id.slid_head_name)).getText().toString());
		// a profile edit (4006) refreshes the header
		UserInfo edit = new UserInfo();
		edit.setUserId(me.toString());
		edit.setNickName("Slider");
		LoginService.getInstance().doModifyUserInfo(edit);
		Backend.settle();
		assertEquals("Slider", ((TextView) drawer.menu.findViewById(R.id.slid_head_name)).getText().toString());

		// its entries open their screens from a BaseActivity, as the view's clicks need
		MyCenterActivity host = Robolectric.setupActivity(MyCenterActivity.class);
		// A second menu hosted in MyCenterActivity, whose shadow records what the menu's clicks
		// start.
		SlidMenuView menu = (SlidMenuView) host.getLayoutInflater().inflate(R.layout.slid, null);
		menu.initMenu();
		ShadowActivity shadow = shadowOf(host);
		// The head opens UserHomeActivity with a FriendId holding the logged-in user's id.
		menu.findViewById(R.id.slid_head).performClick();
		Intent opened = shadow.getNextStartedActivity();
		assertEquals(UserHomeActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(me, ((FriendId) param(opened)).getFriendId());
		menu.findViewById(R.id.slid_my).performClick();
		assertEquals(MyCenterActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		// Scan starts CodeScannerActivity for a result, with the request code from
		// R.integer.req_img_scan.
		menu.findViewById(R.id.slid_scan).performClick();
		ShadowActivity.IntentForResult scan = shadow.getNextStartedActivityForResult();
		assertEquals(CodeScannerActivity.class.getName(), scan.intent.getComponent().getClassName());
		assertEquals(host.getResources().getInteger(R.integer.req_img_scan), scan.requestCode);
		// Help opens a screen whose argument is the IURL.WEB_HELP page.
		menu.findViewById(R.id.slid_help).performClick();
		assertEquals(IURL.WEB_HELP, param(shadow.getNextStartedActivity()));
	}
}
