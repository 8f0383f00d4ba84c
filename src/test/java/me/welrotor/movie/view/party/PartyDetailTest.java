package me.welrotor.movie.view.party;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.welrotor.http.constant.EdIFCode;
import com.welrotor.pub.model.bean.pub.GetInfoListIn;
import com.welrotor.pub.model.bean.pub.NotifyInfo;
import com.welrotor.pub.model.bean.vparty.PartyInfo;

import me.welrotor.movie.Backend;
import me.welrotor.movie.R;
import me.welrotor.movie.controller.PartyService;
import me.welrotor.movie.view.party.detail.PartyDetailActivity;
import me.welrotor.movie.view.party.edit.PartyModifyActivity;
import me.welrotor.movie.view.party.list.PartyList;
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
	private final Server server = Backend.server();

	@Test
	public void openJoinShareAndMap() {
		String host = Backend.account("dev p4", "13709000401", "Hana");
		PartyInfo info = Parties.info("Film night", "电影", Parties.day(2, 20), 39.95);
		info.setMemCountLimit(10);
		Long id = Parties.publish("dev p4", info);
		Parties.logIn("13709000402", "Gus");
		DatingActivity dating = Parties.open(DatingActivity.class);
		PartyList list = (PartyList) dating.findViewById(R.id.party_list);
		list.getRefreshableView().performItemClick(null, 1, 0);
		PartyDetailActivity detail = Parties.next(dating, PartyDetailActivity.class);
		assertEquals("Film night", text(detail, R.id.party_detail_header_title));
		assertEquals(detail.getString(R.string.party_state_enroll), text(detail, R.id.party_detail_header_state));
		assertEquals(detail.getString(R.string.party_detail_member) + "(1/10)", text(detail, R.id.party_detail_members_count));

		detail.findViewById(R.id.party_detail_btn_join).performClick();
		Backend.settle();
		assertEquals(EdIFCode.EMSG_3005, ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.party_detail_btn_wait).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.party_detail_btn_join).getVisibility());
		NotifyInfo told = server.store.notifies.get(server.store.notifies.size() - 1);
		assertEquals(host, told.getRecv_user().toString());
		assertEquals(Integer.valueOf(4001), told.getNotifyType());
		assertEquals(id.toString(), told.getKey2());

		shadowOf(detail).clickMenuItem(R.id.party_detail_share);
		Backend.settle();
		ShadowDialog.getLatestDialog().findViewById(R.string.share_qq).performClick();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		detail.findViewById(R.id.party_detail_header_addr).performClick();
		AddressVisitorActivity map = Parties.next(detail, AddressVisitorActivity.class);
		MapView view = (MapView) map.findViewById(R.id.pub_map);
		assertEquals(39.95, view.getMap().getMapStatus().target.latitude, 1e-6);
	}

	@Test
	public void applyPageThenPayPage() {
		Backend.account("dev p5", "13709000501", "Uma");
		Long id = Parties.publish("dev p5", Parties.info("Gala", "电影", Parties.day(3, 19), 39.9));
		PartyInfo stored = server.parties.party(id);
		stored.setApplyUrl("http://127.0.0.1/apply");
		stored.setAppButtonName("Sign up");
		stored.setProductUrl("http://127.0.0.1/ticket");
		stored.setFeeButtonName("Buy a ticket");
		stored.setPayStatus("1");
		Parties.logIn("13709000502", "Vic");
		PartyDetailActivity detail = Parties.open(PartyDetailActivity.class, Parties.party("dev p5", id));
		assertEquals("Sign up", text(detail, R.id.party_detail_btn_join));
		assertEquals(View.GONE, detail.findViewById(R.id.party_detail_pay).getVisibility());
		detail.findViewById(R.id.party_detail_btn_join).performClick();
		Parties.pick(detail, WebActivity.class, web -> {
			assertEquals("http://127.0.0.1/apply?partyId=" + id, web.getStartParam());
			WebView page = ((BaseWebView) web.findViewById(R.id.pub_web)).getRefreshableView();
			shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "movie://close?id=1");
		});
		assertEquals(EdIFCode.EMSG_3005, ShadowToast.getTextOfLatestToast());

		GetInfoListIn waiting = new GetInfoListIn();
		waiting.setKeyID(id.toString());
		waiting.setKeyType(0);
		Backend.send("dev p5", 6017, Backend.send("dev p5", 6010, waiting).getRespMesssage());
		detail = Parties.open(PartyDetailActivity.class, Parties.party("dev p5", id));
		assertEquals("Buy a ticket", text(detail, R.id.party_detail_pay));
		detail.findViewById(R.id.party_detail_pay).performClick();
		WebActivity pay = Parties.next(detail, WebActivity.class);
		assertEquals("http://127.0.0.1/ticket", pay.getStartParam());
	}

	@Test
	public void senderEditsThenCancels() {
		Parties.logIn("13709000701", "Ivo");
		Long id = Parties.publish(PartyService.getInstance().getTokenId(), Parties.info("Quiz", "聚会", Parties.day(5, 19), 39.9));
		PartyDetailActivity detail = Parties.open(PartyDetailActivity.class, Parties.party("dev p7", id));
		shadowOf(detail).clickMenuItem(R.id.party_detail_modify);
		PartyModifyActivity modify = Parties.next(detail, PartyModifyActivity.class);
		((TextView) modify.findViewById(R.id.party_edit_title)).setText("Pub quiz");
		modify.findViewById(R.id.party_modify_ok).performClick();
		Backend.settle();
		Parties.back(detail, modify);
		assertEquals("Pub quiz", text(detail, R.id.party_detail_header_title));

		shadowOf(detail).clickMenuItem(R.id.party_detail_modify);
		modify = Parties.next(detail, PartyModifyActivity.class);
		modify.findViewById(R.id.party_modify_cancel).performClick();
		Backend.settle();
		Parties.back(detail, modify);
		assertEquals(detail.getString(R.string.party_state_cancel), text(detail, R.id.party_detail_header_state));
		shadowOf(detail).clickMenuItem(R.id.party_detail_modify);
		assertEquals(detail.getString(R.string.party_modify_tip_cancel), ShadowToast.getTextOfLatestToast());
		assertFalse(shadowOf(detail).getNextStartedActivity() != null);
	}

	private static String text(PartyDetailActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
