/*
 * Exercises the party detail screen as a guest and as the sender. A guest opens a party that
 * another device published. Joining it leaves a notify for the host, and the guest then shares the
 * party and opens its place on the map. When the stored party has an apply page, joining goes
 * through a web page whose close link completes the join. Once the host accepts, the pay button
 * opens the ticket page. The sender edits the title and then cancels the party, after which
 * editing is refused with a toast and no screen opens.
 */
package me.welrotor.movie.view.party;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.welrotor.http.constant.EdIFCode;
import com.welrotor.pub.model.bean.pub.GetInfoListIn;
import com.welrotor.pub.model.bean.pub.NotifyInfo;
import com.welrotor.pub.model.bean.vparty.PartyInfo;

import me.welrotor.movie.App;
import me.welrotor.movie.Backend;
import me.welrotor.movie.R;
import me.welrotor.movie.view.party.detail.PartyDetailActivity;
import me.welrotor.movie.view.pub.activity.AddressVisitorActivity;
import me.welrotor.movie.view.pub.activity.WebActivity;
import me.welrotor.movie.view.pub.component.BaseWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Server;

/** P4, P5, P8, P16: open a party from the list, join (also through its apply page), pay page, share, its place; P7: the sender edits and cancels. */
@RunWith(RobolectricTestRunner.class)
public class PartyDetailTest {
	/**
	 * Used to read the server's stored notifies and to change a published party in place before
	 * the guest opens it.
	 */
	private final Server server = Backend.server();

	@Test
	public void openJoinShareAndMap() {
		String host = Backend.account("dev p4", "13709000401", "Hana");
		PartyInfo info = Parties.info("Film night", "电影", Parties.day(2, 20), 39.95);
		// With a limit of 10 the count reads (1/10) before anyone else joins.
		info.setMemCountLimit(10);
		Long id = Parties.publish("dev p4", info);
		App app = Parties.main("13709000402", "Gus");
		PartyDetailActivity detail = Parties.row(app, R.id.party_list, 0);
		assertEquals("Film night", text(detail, R.id.party_detail_header_title));
		assertEquals(detail.getString(R.string.party_state_enroll), text(detail, R.id.party_detail_header_state));
		assertEquals(detail.getString(R.string.party_detail_member) + "(1/10)", text(detail, R.id.party_detail_members_count));

		app.click(R.id.party_detail_btn_join);
		// The join answer is shown as a toast, and the join button is swapped for the waiting one.
		assertEquals(EdIFCode.EMSG_3005, ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.party_detail_btn_wait).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.party_detail_btn_join).getVisibility());
		// The newest stored notify must be the join request: sent to the host, with type 4001 and
		// the party id in key2.
		NotifyInfo told = server.store.notifies.get(server.store.notifies.size() - 1);
		assertEquals(host, told.getRecv_user().toString());
		assertEquals(Integer.valueOf(4001), told.getNotifyType());
		assertEquals(id.toString(), told.getKey2());

		app.menu(R.id.party_detail_share);
		// The share dialog's QQ button is found by a string resource id used as its view id.
		ShadowDialog.getLatestDialog().findViewById(R.string.share_qq).performClick();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		app.click(R.id.party_detail_header_addr);
		AddressVisitorActivity map = app.follow();
		MapView view = (MapView) map.findViewById(R.id.pub_map);
		// The map must be centred on the party's latitude, within 1e-6.
		assertEquals(39.95, view.getMap().getMapStatus().target.latitude, 1e-6);
	}

	@Test
	public void applyPageThenPayPage() {
		Backend.account("dev p5", "13709000501", "Uma");
		Long id = Parties.publish("dev p5", Parties.info("Gala", "电影", Parties.day(3, 19), 39.9));
		// Changes the server's stored record after publishing, so the list and detail screens read
		// the apply and pay fields.
		PartyInfo stored = server.parties.party(id);
		stored.setApplyUrl("http://127.0.0.1/apply");
		stored.setAppButtonName("Sign up");
		stored.setProductUrl("http://127.0.0.1/ticket");
		stored.setFeeButtonName("Buy a ticket");
		stored.setPayStatus("1");
		App app = Parties.main("13709000502", "Vic");
		PartyDetailActivity detail = Parties.row(app, R.id.party_list, 0);
		assertEquals("Sign up", text(detail, R.id.party_detail_btn_join));
		// The pay button stays hidden until the guest has been accepted.
		assertEquals(View.GONE, detail.findViewById(R.id.party_detail_pay).getVisibility());
		app.click(R.id.party_detail_btn_join);
		WebActivity web = app.follow();
		// The apply page is opened with the party id appended as partyId.
		assertEquals("http://127.0.0.1/apply?partyId=" + id, web.getStartParam());
		WebView page = ((BaseWebView) web.findViewById(R.id.pub_web)).getRefreshableView();
		// Simulates the page loading the app's close link, which completes the join and brings up
		// the same toast as a direct join.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "movie://close?id=1");
		app.settle();
		assertEquals(EdIFCode.EMSG_3005, ShadowToast.getTextOfLatestToast());

		GetInfoListIn waiting = new GetInfoListIn();
		waiting.setKeyID(id.toString());
		waiting.setKeyType(0);
		// From the host's device, the party's waiting list (6010, key type 0) is fetched and its
		// answer is sent on as a 6017 request; the reopened detail then shows the pay button.
		Backend.send("dev p5", 6017, Backend.send("dev p5", 6010, waiting).getRespMesssage());
		app.back();
		// The detail is opened again from the list so it reads the party afresh.
		detail = Parties.row(app, R.id.party_list, 0);
		assertEquals("Buy a ticket", text(detail, R.id.party_detail_pay));
		app.click(R.id.party_detail_pay);
		WebActivity pay = app.follow();
		assertEquals("http://127.0.0.1/ticket", pay.getStartParam());
	}

	@Test
	public void senderEditsThenCancels() {
		App app = Parties.main("13709000701", "Ivo");
		Parties.publish(Parties.device(), Parties.info("Quiz", "聚会", Parties.day(5, 19), 39.9));
		PartyDetailActivity detail = Parties.myNewest(app);
		app.menu(R.id.party_detail_modify);
		app.follow();
		app.type(R.id.party_edit_title, "Pub quiz");
		app.click(R.id.party_modify_ok);
		// Saving the edit updates the title on the detail screen that is already open.
		assertEquals("Pub quiz", text(detail, R.id.party_detail_header_title));

		app.menu(R.id.party_detail_modify);
		app.follow();
		app.click(R.id.party_modify_cancel);
		// After cancelling, the header's state shows the cancelled text.
		assertEquals(detail.getString(R.string.party_state_cancel), text(detail, R.id.party_detail_header_state));
		app.menu(R.id.party_detail_modify);
		assertEquals(detail.getString(R.string.party_modify_tip_cancel), ShadowToast.getTextOfLatestToast());
		// No edit screen is started once the party is cancelled.
		assertNull(shadowOf(detail).peekNextStartedActivity());
	}

	private static String text(PartyDetailActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
