package me.welrotor.movie.view.party;

import static org.junit.Assert.assertEquals;

import me.welrotor.movie.App;
import me.welrotor.movie.Backend;
import me.welrotor.movie.R;
import me.welrotor.movie.view.party.detail.PartyShowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.Server;

/** P14: the party's shows. */
@RunWith(RobolectricTestRunner.class)
public class PartyShowTest {
	private final Server server = Backend.server();

	@Test
	public void partyShows() {
		App app = Parties.main("13709001401", "Wes");
		Parties.publish(Parties.device(), Parties.info("Photo walk", "摄影", Parties.day(9, 10), 39.9));
		Parties.myNewest(app);
		app.click(R.id.party_detail_btn_show);
		PartyShowActivity shows = app.follow();
		assertEquals("Photo walk", shows.getTitle());
		app.menu(R.id.party_show_add);
	}
}
