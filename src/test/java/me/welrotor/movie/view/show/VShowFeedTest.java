package me.welrotor.movie.view.show;

import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;

import com.welrotor.pub.model.bean.vshow.VShowInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.welrotor.movie.App;
import me.welrotor.movie.Backend;
import me.welrotor.movie.R;
import me.welrotor.movie.model.bean.VShow;
import me.welrotor.movie.view.show.list.VShowList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** V1: the feed on the VShow tab, from the app's start: newer and older pages. */
@RunWith(RobolectricTestRunner.class)
public class VShowFeedTest {
	/** what the screens asked for last is answered before the next test */
	@After
	public void settle() {
		Backend.settle();
	}


	private static List<String> titles(VShowList list) {
		List<String> out = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			out.add(((VShow) adapter.getItem(i)).getTitle());
		}
		return out;
	}

	@Test
	public void feedPagesOlderThenNewer() {
		Backend.server();
		Backend.account("device of ann", "13800008101", "Ann");
		List<String> all = new ArrayList<String>();
		Long last = null;
		for (int i = 0; i < 25; i++) {
			last = Shows.publish("device of ann", "show " + i);
			all.add(0, "show " + i);
		}
		App app = Shows.main("13800008102", "Me");
		VShowList list = (VShowList) app.tab(2).findViewById(R.id.show_list);
		Shows.layout(list);
		assertEquals(all.subList(0, 5), titles(list));
		for (int page = 2; page <= 5; page++) {
			Shows.pull(list, false);
			assertEquals(all.subList(0, 5 * page), titles(list));
		}

		// a newer show, and one of the shown ones deleted: a pull down brings both
		Shows.publish("device of ann", "show 25");
		VShowInfo del = new VShowInfo();
		del.setPk_id(last);
		Backend.send("device of ann", 2003, del);
		Shows.pull(list, true);
		assertEquals(Arrays.asList("show 25", "show 23", "show 22", "show 21", "show 20"), titles(list));
	}
}
