/*
 * Seeds parties that differ from two matching ones in one trait each, then searches them from the
 * public list's filter menu. Each search sets criteria on PartySearchActivity, presses the ok
 * button and settles. It then compares the titles in the result PartyList, in order. The result
 * list's order header sorts by distance, and later steps switch to the official tab and then to
 * another city.
 */
package me.welrotor.movie.view.party;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsavo.view.wheel.WheelView;
import com.welrotor.pub.model.bean.vparty.PartyInfo;

import java.time.Duration;

import me.welrotor.movie.App;
import me.welrotor.movie.Backend;
import me.welrotor.movie.R;
import me.welrotor.movie.view.party.list.PartyAdapter;
import me.welrotor.movie.view.party.list.PartyList;
import me.welrotor.movie.view.party.search.PartySearchActivity;
import me.welrotor.movie.view.pub.activity.CityPickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.Server;

/** P3: search and filter parties from the public list's menu. */
@RunWith(RobolectricTestRunner.class)
public class PartySearchTest {
	private final Server server = Backend.server();

	@Test
	public void filtersAndOrders() {
		String brand = Backend.account("dev p3 brand", "13709000301", "Cinema");
		server.store.users.get(brand).setUserLevel("-1");
		// Each party differs from "far" and "near" in exactly one point: publisher level, day,
		// label, city or type 2. Each criterion below therefore excludes exactly one of them.
		Parties.publish("dev p3 brand", Parties.info("Trail run official", "运动", Parties.day(1, 9), 39.91));
		Backend.account("dev p3", "13709000302", "Runner");
		Parties.publish("dev p3", Parties.info("Trail run far", "运动", Parties.day(1, 12), 39.99));
		Parties.publish("dev p3", Parties.info("Trail run near", "运动", Parties.day(1, 10), 39.91));
		Parties.publish("dev p3", Parties.info("Trail run later", "运动", Parties.day(3, 10), 39.91));
		Parties.publish("dev p3", Parties.info("Trail run film", "电影", Parties.day(1, 11), 39.91));
		PartyInfo shanghai = Parties.info("Trail run Shanghai", "运动", Parties.day(1, 11), 31.2);
		shanghai.setCity("上海市");
		Parties.publish("dev p3", shanghai);
		PartyInfo hidden = Parties.info("Trail run private", "运动", Parties.day(1, 11), 39.91);
		hidden.setType(2);
		Parties.publish("dev p3", hidden);

		App app = Parties.main("13709000303", "Seeker");
		app.menu(R.id.party_filter);
		PartySearchActivity search = app.follow();
		assertEquals("北京市", ((TextView) search.findViewById(R.id.party_search_where_city)).getText().toString());
		((TextView) search.getActionBar().getCustomView()).setText("Trail run");
		click(search, R.id.party_search_where_label, "运动");
		search.findViewById(R.string.pub_time_tomorrow).performClick();
		search.findViewById(R.id.party_search_where_ok).performClick();
		app.settle();
		PartyList list = (PartyList) search.findViewById(R.id.party_search_result);
		// Keyword, label, tomorrow and the default city leave only far and near, with far first
		// before any order is chosen.
		assertTitles(list.getPartyAdapter(), "Trail run far", "Trail run near");

		// Adapter position 1 of the result list holds the order header with the sort buttons.
		View order = (View) list.getRefreshableView().getAdapter().getView(1, null, list);
		order.findViewById(R.id.party_search_result_order_distance).performClick();
		app.settle();
		assertTitles(list.getPartyAdapter(), "Trail run near", "Trail run far");
		// The main looper is idled one second between the two taps. The second tap on the same
		// order button must bring the order back to far, near.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		order.findViewById(R.id.party_search_result_order_distance).performClick();
		app.settle();
		assertTitles(list.getPartyAdapter(), "Trail run far", "Trail run near");

		// The tab buttons are looked up by their string resource ids, used here as view ids.
		search.findViewById(R.string.party_tab_official).performClick();
		search.findViewById(R.id.party_search_where_ok).performClick();
		app.settle();
		assertTitles(list.getPartyAdapter(), "Trail run official");

		search.findViewById(R.string.party_tab_personal_public).performClick();
		search.findViewById(R.id.party_search_where_city).performClick();
		CityPickerActivity cities = app.follow();
		((WheelView) cities.findViewById(R.id.pub_city_selector_province)).setCurrentItem(2);
		shadowOf(cities).clickMenuItem(R.id.pub_modify);
		app.settle();
		assertEquals("上海市", ((TextView) search.findViewById(R.id.party_search_where_city)).getText().toString());
		search.findViewById(R.id.party_search_where_ok).performClick();
		app.settle();
		assertTitles(list.getPartyAdapter(), "Trail run Shanghai");
	}

	/**
	 * Clicks each child of the group whose text equals text. Every child is cast to TextView, and
	 * no match clicks nothing.
	 */
	private static void click(PartySearchActivity search, int group, String text) {
		ViewGroup buttons = (ViewGroup) search.findViewById(group);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			TextView b = (TextView) buttons.getChildAt(i);
			if (text.equals(b.getText().toString())) {
				b.performClick();
			}
		}
	}

	/**
	 * Checks the count as well as the order, so extra rows fail too.
	 */
	private static void assertTitles(PartyAdapter adapter, String... titles) {
		assertEquals(titles.length, adapter.getCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], adapter.getItem(i).getTitle());
		}
	}
}
