/*
 * Covers two party flows built on the Parties helpers. In the first, the host asks the backend for
 * the party's chat group, and a second user is invited and joins the party. On the party's detail
 * screen that user accepts the join prompt and lands in the group's chat, and a later tap opens
 * the same chat. In the second, the user publishes a party from their own device and opens its
 * shows grid, which starts empty. They publish a show with a camera photo and a description, then
 * land back on the grid, which now holds the new show.
 */
package me.welrotor.movie.view.party;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.GridView;

import com.evsavo.view.pulltorefresh.PullToRefreshGridView;
import com.welrotor.pub.model.bean.chat.GroupInfo;
import com.welrotor.pub.model.bean.vshow.VShowInfo;

import me.welrotor.movie.App;
import me.welrotor.movie.Backend;
import me.welrotor.movie.R;
import me.welrotor.movie.controller.ChatService;
import me.welrotor.movie.view.chat.detail.ChatDetailActivity;
import me.welrotor.movie.view.party.detail.PartyDetailActivity;
import me.welrotor.movie.view.party.detail.PartyShowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.Server;

/** P12: a member joins the party's chat group and opens it; P14: the party's shows, and publishing one for the party. */
@RunWith(RobolectricTestRunner.class)
public class PartyChatAndShowsTest {
	private final Server server = Backend.server();

	@Test
	public void joinTheGroupThenChat() {
		Backend.account("dev p12", "13709001201", "Rex");
		Long id = Parties.publish("dev p12", Parties.info("Bike tour", "运动", Parties.day(9, 8), 39.9));
		GroupInfo ask = new GroupInfo();
		ask.setPartyId(id);
		ask.setPartyType(5);
		// Asks for the party's group from the host's device with party type 5; the returned pk_id
		// is the group the member must end up in.
		Long gid = Backend.send("dev p12", 5012, ask).<GroupInfo>getRespMesssage().getPk_id();
		App app = Parties.main("13709001202", "Sam");
		Parties.member("dev p12", id, Parties.device());

		PartyDetailActivity detail = Parties.row(app, R.id.party_list, 0);
		app.click(R.id.party_detail_btn_leaveword);
		AlertDialog join = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(detail.getString(R.string.chat_join), shadowOf(join).getMessage().toString());
		join.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Settles the join request so the group and both of its members are stored locally before
		// the checks.
		app.settle();
		assertNotNull(ChatService.getInstance().getGroupById(gid));
		assertEquals(2, ChatService.getInstance().getGroupMemberById(gid).size());
		assertEquals(gid, app.<ChatDetailActivity>follow().getStartParam());
		app.back();
		// After joining, the same button opens the same group's chat.
		app.click(R.id.party_detail_btn_leaveword);
		assertEquals(gid, app.<ChatDetailActivity>follow().getStartParam());
	}

	@Test
	public void publishAShowForTheParty() {
		App app = Parties.main("13709001401", "Wes");
		Parties.publish(Parties.device(), Parties.info("Photo walk", "摄影", Parties.day(9, 10), 39.9));
		Parties.myNewest(app);
		app.click(R.id.party_detail_btn_show);
		PartyShowActivity shows = app.follow();
		assertEquals("Photo walk", shows.getTitle());
		GridView grid = ((PullToRefreshGridView) shows.findViewById(R.id.show_hot_all_grid)).getRefreshableView();
		// A new party has no shows yet.
		assertEquals(0, grid.getAdapter().getCount());

		app.menu(R.id.party_show_add);
		app.follow();
		app.click(R.id.show_pub_camera);
		// Answers the camera and crop screens that the top screen started with a generated photo
		// and an OK result.
		Parties.camera(app.top());
		app.menu(R.id.show_publish_next);
		app.follow();
		app.type(R.id.show_pub2_desc, "golden hour");
		app.menu(R.id.show_publish_send);
		// Sending returns to the same shows screen, and its grid now holds the show, with the
		// typed description as its title.
		assertEquals(shows, app.top());
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("golden hour", ((VShowInfo) grid.getAdapter().getItem(0)).getTitle());
	}
}
