/*
 * Checks show lists reached from the app's start along two paths: the current user's own shows
 * from the Me tab, and another user's shows on their home page, reached from a show's author.
 * Shows are published through VShowService or the Shows helper, and each list is read back as
 * titles from its pull-to-refresh adapter, newest first.
 */
package me.welrotor.movie.view.show;

import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;
import android.widget.TabHost;

import com.evsavo.view.pulltorefresh.PullToRefreshAdapterViewBase;
import com.welrotor.pub.model.bean.vshow.VShowInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.welrotor.movie.App;
import me.welrotor.movie.Backend;
import me.welrotor.movie.R;
import me.welrotor.movie.controller.VShowService;
import me.welrotor.movie.view.pub.activity.user.UserHomeActivity;
import me.welrotor.movie.view.pub.activity.user.UserHomeVShow;
import me.welrotor.movie.view.show.detail.EvaList;
import me.welrotor.movie.view.show.detail.ShowDetailActivity;
import me.welrotor.movie.view.slid.vshow.MyVShowActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From the app's start: V12 my shows, from the Me tab; V13 a user's shows on their page, from a show's author. */
@RunWith(RobolectricTestRunner.class)
public class MyShowsTest {
	@After
	public void settle() {
		// Runs any pending backend work after each test.
		Backend.settle();
	}

	private static List<String> titles(PullToRefreshAdapterViewBase<?> list) {
		List<String> out = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			out.add(((VShowInfo) adapter.getItem(i)).getTitle());
		}
		return out;
	}

	private static void publish(String title) {
		VShowInfo show = new VShowInfo();
		show.setTitle(title);
		show.setPic("[]");
		// Publishes as the logged-in user; the settle finishes the request before the caller goes
		// on.
		VShowService.getInstance().doPublishVShow(show);
		Backend.settle();
	}

	@Test
	public void v12MyShows() {
		Backend.server();
		App app = Shows.main("13800008501", "Me");
		publish("mine 1");
		publish("mine 2");
		app.tab(4);
		app.click(R.id.me_vshow);
		MyVShowActivity mine = Shows.follow(app, MyVShowActivity.class);
		PullToRefreshAdapterViewBase<?> list = (PullToRefreshAdapterViewBase<?>) mine.findViewById(R.id.slid_vshow);
		assertEquals(Arrays.asList("mine 2", "mine 1"), titles(list));

		publish("mine 3");
		// A pull with true brings the newly published show to the front; in the next test, false
		// appends the older page at the end.
		Shows.pull(list, true);
		assertEquals(Arrays.asList("mine 3", "mine 2", "mine 1"), titles(list));
	}

	@Test
	public void v13AUsersShowsOnTheirPage() {
		Backend.server();
		Backend.account("device of ann", "13800008511", "Ann");
		List<String> all = new ArrayList<String>();
		for (int i = 1; i <= 22; i++) {
			Shows.publish("device of ann", "ann " + i);
			// Each new title goes to the front, so the list ends newest first, from "ann 22" down
			// to "ann 1".
			all.add(0, "ann " + i);
		}
		App app = Shows.main("13800008512", "Me");
		ShowDetailActivity detail = Shows.openNewest(app);
		Shows.layout(detail.findViewById(R.id.show_detail_message_list));
		// The newest show is Ann's, so tapping its author's head opens Ann's home page.
		detail.findViewById(R.id.show_detail_user).findViewById(R.id.pub_user_info_bar_head).performClick();
		UserHomeActivity home = Shows.follow(app, UserHomeActivity.class);
		((TabHost) home.findViewById(R.id.pub_user_home_tab)).getTabWidget().getChildTabViewAt(1).performClick();
		app.settle();
		// the newest page first, then older ones at the end
		UserHomeVShow shows = (UserHomeVShow) home.findViewById(R.id.pub_user_home_vshow);
		// The first page holds 20 of the 22 shows; pulling from the end adds "ann 2" and "ann 1".
		assertEquals(all.subList(0, 20), titles(shows));
		Shows.pull(shows, false);
		assertEquals(all, titles(shows));

		Shows.layout(shows);
		// After layout, position 1 is the second-newest show, "ann 21", which the opened detail
		// screen shows first in its list.
		shows.getRefreshableView().performItemClick(null, 1, 0);
		ShowDetailActivity second = Shows.follow(app, ShowDetailActivity.class);
		EvaList page = (EvaList) second.findViewById(R.id.show_detail_message_list);
		assertEquals("ann 21", ((VShowInfo) page.getAdapter().getItem(0)).getTitle());
	}
}
