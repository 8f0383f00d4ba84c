/*
 * Sets up three authors, whose sex codes and constellations are sent from their own devices, along
 * with five shows and two likes on Cat's first show. It then starts the app as "Me" and walks from
 * the VShow tab's menu to the hot groups and into one group's full grid. The test checks the order
 * of the ranking and newest groups, that the group row and the grid hold the same number of shows,
 * and that the search dialog's filter leaves only Cat's shows.
 */
package me.welrotor.movie.view.show;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridLayout;
import android.widget.ListView;

import com.evsavo.view.pulltorefresh.PullToRefreshGridView;
import com.welrotor.pub.model.bean.evaluate.LikeInfo;
import com.welrotor.pub.model.bean.user.UserInfo;
import com.welrotor.pub.model.bean.vshow.TopVShowInfo;
import com.welrotor.pub.model.bean.vshow.VShowInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.welrotor.movie.App;
import me.welrotor.movie.Backend;
import me.welrotor.movie.R;
import me.welrotor.movie.view.show.hot.VShowHotActivity;
import me.welrotor.movie.view.show.hot.all.HotAllActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** V9, V10 from the app's start: the hot groups, and one group's shows filtered by the authors' sex and constellation. */
@RunWith(RobolectricTestRunner.class)
public class VShowHotTest {
	@After
	public void settle() {
		Backend.settle();
	}

	/** An author of the given sex code and constellation, with shows of the given titles; the first show's id. */
	private static Long author(String mobile, String nick, String sex, String star, String... titles) {
		// The profile edit goes out from the author's own device, keyed by the id the new account
		// got.
		String id = Backend.account("device of " + nick, mobile, nick);
		UserInfo edit = new UserInfo();
		edit.setUserId(id);
		edit.setUserSex(sex);
		edit.setConstellation(star);
		Backend.send("device of " + nick, 4006, edit);
		Long first = null;
		for (String title : titles) {
			Long show = Shows.publish("device of " + nick, title);
			// Keeps the first title's id only: for "cat 1", "cat 2" it returns the id of "cat 1",
			// and with no titles it returns null.
			first = first == null ? show : first;
		}
		return first;
	}

	private static List<String> titles(List<? extends VShowInfo> shows) {
		List<String> out = new ArrayList<String>();
		for (VShowInfo s : shows) {
			out.add(s.getTitle());
		}
		return out;
	}

	@Test
	public void hotGroupsThenOneFiltered() {
		Backend.server();
		Long cat1 = author("13800008301", "Cat", "2", "白羊座", "cat 1", "cat 2");
		author("13800008302", "Dan", "1", "白羊座", "dan 1");
		author("13800008303", "Eve", "2", "金牛座", "eve 1");
		// Published after Eve's show, so "dan 2" is the newest and heads the newest group below.
		Shows.publish("device of Dan", "dan 2");
		// Dan and Eve both like "cat 1", which is why it comes first in the ranking group.
		for (String nick : new String[] { "Dan", "Eve" }) {
			LikeInfo like = new LikeInfo();
			like.setObjId(cat1);
			like.setObjType(3);
			Backend.send("device of " + nick, 3101, like);
		}
		App app = Shows.main("13800008304", "Me");

		// V9: from the VShow tab's menu
		app.tab(2);
		app.menu(R.id.show_hot);
		VShowHotActivity hot = Shows.follow(app, VShowHotActivity.class);
		ListView groups = (ListView) ((View) hot.findViewById(R.id.show_hot)).findViewById(android.R.id.list);
		// Item 0 is not a group, so the two groups are items 1 and 2.
		assertEquals(2, groups.getAdapter().getCount() - 1);
		TopVShowInfo ranking = (TopVShowInfo) groups.getAdapter().getItem(1);
		TopVShowInfo newest = (TopVShowInfo) groups.getAdapter().getItem(2);
		assertEquals("cat 1", titles(ranking.getVshowList()).get(0));
		assertEquals(Arrays.asList("dan 2", "eve 1", "dan 1", "cat 2", "cat 1"), titles(newest.getVshowList()).subList(0, 5));
		View row = groups.getAdapter().getView(2, null, groups);
		int first = newest.getVshowList().size();
		// The row's second child is a grid with one cell per show of the group, and the full grid
		// below must start with the same count.
		assertEquals(first, ((GridLayout) ((ViewGroup) row).getChildAt(1)).getChildCount());

		// V10: the group's title opens all its shows; the filter: girls born under Aries
		row.findViewById(R.id.show_hot_list_item_title).performClick();
		HotAllActivity all = Shows.follow(app, HotAllActivity.class);
		PullToRefreshGridView grid = (PullToRefreshGridView) all.findViewById(R.id.show_hot_all_grid);
		assertEquals(first, grid.getAdapter().getCount());
		app.menu(R.id.show_hot_search);
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		dialog.findViewById(R.id.show_hot_search_dlg_sex_girl).performClick();
		GridLayout stars = (GridLayout) dialog.findViewById(R.id.show_hot_search_dlg_con_group);
		((CheckBox) stars.getChildAt(0)).setChecked(true);
		dialog.findViewById(R.id.show_hot_search_dlg_ok).performClick();
		app.settle();
		List<VShowInfo> shown = new ArrayList<VShowInfo>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			shown.add((VShowInfo) grid.getAdapter().getItem(i));
		}
		// The expected result is Cat's two shows, newest first: she is the only author with both
		// sex code "2" and 白羊座.
		assertEquals(Arrays.asList("cat 2", "cat 1"), titles(shown));
	}
}
