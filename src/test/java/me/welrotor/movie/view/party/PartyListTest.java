/*
 * Drives the party list screens in Robolectric against the stub server reached through Backend.
 * Each test seeds accounts and parties through Backend and Parties, then opens the main screen as
 * a second user and reads the PartyList adapter. The first test checks paging order on the public
 * list. The second checks that a party from an account whose level is set to "-1" leads the second
 * tab, together with the banner page. The third checks that the Me tab lists only the parties the
 * user joined.
 */
package me.welrotor.movie.view.party;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import me.welrotor.movie.App;
import me.welrotor.movie.Backend;
import me.welrotor.movie.R;
import me.welrotor.movie.app.config.IURL;
import me.welrotor.movie.view.party.detail.PartyDetailActivity;
import me.welrotor.movie.view.party.list.PartyAdapter;
import me.welrotor.movie.view.party.list.PartyList;
import me.welrotor.movie.view.pub.activity.WebActivity;
import me.welrotor.movie.view.slid.party.MyPartyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.Server;

/** P1, P2, P15: the public and the official party lists, and my parties. */
@RunWith(RobolectricTestRunner.class)
public class PartyListTest {
	/**
	 * Its store is edited directly below, where the official test changes a user's level before
	 * publishing.
	 */
	private final Server server = Backend.server();

	@Test
	public void publicListPagesByTime() {
		Backend.account("dev p1", "13709000101", "Pia");
		// Six parties with identical day and hour. The first page holds five rows with the newest
		// title first, which leaves Picnic 1 for the next page.
		for (int i = 1; i <= 6; i++) {
			Parties.publish("dev p1", Parties.info("Picnic " + i, "聚餐", Parties.day(1, 12), 39.9));
		}
		App app = Parties.main("13709000102", "Paul");
		DatingActivity dating = app.tab(0);
		PartyAdapter adapter = ((PartyList) app.view(R.id.party_list)).getPartyAdapter();
		assertEquals(5, adapter.getCount());
		assertEquals("Picnic 6", adapter.getItem(0).getTitle());
		// Pulling up requests the next page, and settle lets the stub reply arrive. Afterwards the
		// oldest party, Picnic 1, follows Picnic 2 at row 5.
		dating.onPullUpToRefresh(null);
		app.settle();
		assertEquals("Picnic 2", adapter.getItem(4).getTitle());
		assertEquals("Picnic 1", adapter.getItem(5).getTitle());
	}

	@Test
	public void officialPartiesUnderTheBanner() {
		String brand = Backend.account("dev p2", "13709000201", "Studio");
		// With the publisher's level set to "-1", the party must not top tab 0 but must top tab 1.
		server.store.users.get(brand).setUserLevel("-1");
		Parties.publish("dev p2", Parties.info("Premiere", "电影", Parties.day(2, 12), 39.9));
		App app = Parties.main("13709000202", "Olga");
		assertNotEquals("Premiere", ((PartyList) app.view(R.id.party_list)).getPartyAdapter().getItem(0).getTitle());
		app.tab(1);
		PartyList list = app.view(R.id.party_list);
		assertEquals("Premiere", list.getPartyAdapter().getItem(0).getTitle());
		// The view at adapter position 1 of the refreshable list is taken as the WebHeader banner,
		// which must have loaded IURL.WEB_ADBANNER.
		WebHeader banner = (WebHeader) list.getRefreshableView().getAdapter().getView(1, null, list);
		WebView page = banner.getRefreshableView();
		assertEquals(IURL.WEB_ADBANNER, shadowOf(page).getLastLoadedUrl());
		// A link handed to the banner's WebViewClient must open WebActivity with that URL as its
		// start param.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, IURL.WEB_HOT);
		assertEquals(IURL.WEB_HOT, app.<WebActivity>follow().getStartParam());
	}

	@Test
	public void myPartiesFromTheMeTab() {
		Backend.account("dev p15", "13709001501", "Host");
		// Two parties from one host. The guest opens row 0, the later one ("Board games"), and
		// joins it, so the Me tab list must hold only that party.
		Parties.publish("dev p15", Parties.info("Not mine", "聚会", Parties.day(3, 12), 39.9));
		Parties.publish("dev p15", Parties.info("Board games", "聚会", Parties.day(3, 12), 39.9));
		App app = Parties.main("13709001502", "Guest");
		Parties.<PartyDetailActivity>row(app, R.id.party_list, 0);
		app.click(R.id.party_detail_btn_join);
		// Leaves the detail screen before switching to tab 4.
		app.back();
		app.tab(4);
		app.click(R.id.me_dating);
		MyPartyActivity my = app.follow();
		PartyAdapter adapter = ((PartyList) app.view(R.id.slid_party)).getPartyAdapter();
		assertEquals(1, adapter.getCount());
		assertEquals("Board games", adapter.getItem(0).getTitle());
		// The screen's title must come from the pub_side_dating string.
		assertEquals(my.getString(R.string.pub_side_dating), my.getTitle());
	}
}
