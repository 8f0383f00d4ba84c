package me.welrotor.movie.view.party;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.evsavo.util.DateTime;
import com.welrotor.pub.model.bean.pub.GetInfoListIn;
import com.welrotor.pub.model.bean.pub.LocationInfo;
import com.welrotor.pub.model.bean.pub.NotifyInfo;
import com.welrotor.pub.model.bean.user.AttentionInfo;
import com.welrotor.pub.model.bean.vparty.PartyInfo;

import java.math.BigDecimal;

import me.welrotor.movie.Backend;
import me.welrotor.movie.R;
import me.welrotor.movie.controller.PartyService;
import me.welrotor.movie.view.party.edit.PartyPubActivity;
import me.welrotor.movie.view.pub.activity.AddressSelectorActivity;
import me.welrotor.movie.view.pub.activity.BaseActivity;
import me.welrotor.movie.view.pub.activity.DatePickerActivity;
import me.welrotor.movie.view.pub.activity.ImagePickerActivity;
import me.welrotor.movie.view.pub.activity.MapSelectorActivity;
import me.welrotor.movie.view.pub.activity.TextEditorActivity;
import me.welrotor.movie.view.pub.activity.UserList;
import me.welrotor.movie.view.pub.activity.UserPickerActivity;
import me.welrotor.movie.view.pub.component.UserInfoBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.Server;

/** P6: publish a party with pictures, time, place, limit, fee and invited fans, each through its picker. */
@RunWith(RobolectricTestRunner.class)
public class PartyPubTest {
	private final Server server = Backend.server();

	@Test
	public void publishThroughThePickers() {
		Long me = Parties.logIn("13709000601", "Pat");
		String fan = Backend.account("dev p6", "13709000602", "Fay");
		AttentionInfo follow = new AttentionInfo();
		follow.setAttention_user(me);
		Backend.send("dev p6", 4003, follow);

		DatingActivity dating = Parties.open(DatingActivity.class);
		shadowOf(dating).clickMenuItem(R.id.party_publish);
		PartyPubActivity pub = Parties.next(dating, PartyPubActivity.class);
		((TextView) pub.findViewById(R.id.party_edit_title)).setText("Rooftop cinema");
		type(pub, R.id.party_edit_label, "电影");
		type(pub, R.id.party_edit_detail, "Bring a blanket");
		pub.findViewById(R.id.party_edit_img_empty).performClick();
		Parties.pick(pub, ImagePickerActivity.class, p -> {
			((AdapterView<?>) p.findViewById(R.id.pub_image_picker)).performItemClick(null, 0, 0);
			Parties.camera(p);
			shadowOf(p).clickMenuItem(R.id.pub_modify);
		});
		DateTime begin = Parties.day(4, 19);
		when(pub, R.id.party_edit_begin, begin);
		when(pub, R.id.party_edit_end, Parties.day(4, 22));
		pub.findViewById(R.id.party_edit_addr).performClick();
		Parties.pick(pub, AddressSelectorActivity.class, a -> {
			a.toMapSelector(null);
			Parties.pick(a, MapSelectorActivity.class, m -> ((ListView) m.findViewById(R.id.pub_map_addrs)).performItemClick(null, 0, 0));
		});
		pub.findViewById(R.id.party_edit_range_public).performClick();
		type(pub, R.id.party_edit_limit, "20");
		type(pub, R.id.party_edit_free, "30");
		pub.findViewById(R.id.party_edit_invite_empty).performClick();
		Parties.pick(pub, UserPickerActivity.class, u -> {
			ListView fans = ((UserList) u.findViewById(R.id.pub_user_picker)).getRefreshableView();
			((UserInfoBar) fans.getAdapter().getView(fans.getHeaderViewsCount(), null, fans)).getRightBtn().performClick();
			shadowOf(u).clickMenuItem(R.id.pub_modify);
		});

		shadowOf(pub).clickMenuItem(R.id.pub_modify);
		Backend.settle();
		assertTrue(pub.isFinishing());
		GetInfoListIn mine = new GetInfoListIn();
		PartyInfo sent = Backend.send(PartyService.getInstance().getTokenId(), 6014, mine).getRespMesssage();
		assertEquals("Rooftop cinema", sent.getTitle());
		assertEquals("电影", sent.getPartyLabel());
		assertEquals("Bring a blanket", sent.getDetail());
		assertEquals(begin, sent.getStartDate());
		assertEquals("天安门广场", LocationInfo.formatLocationInfo(sent.getLocation()).getName());
		assertEquals("北京市", sent.getCity());
		assertEquals(Integer.valueOf(1), sent.getType());
		assertEquals(Integer.valueOf(20), sent.getMemCountLimit());
		assertEquals(0, new BigDecimal(30).compareTo(sent.getPersonalFee()));
		assertTrue(server.store.fileData.containsKey(sent.getCover().toString()));
		assertEquals("00", sent.getStatus());
		NotifyInfo invited = server.store.notifies.get(server.store.notifies.size() - 1);
		assertEquals(fan, invited.getRecv_user().toString());
		assertEquals(sent.getPk_id().toString(), invited.getKey2());
	}

	/** The row opens the text editor; the user types and confirms. */
	private static void type(BaseActivity screen, int row, String text) {
		screen.findViewById(row).performClick();
		Parties.pick(screen, TextEditorActivity.class, t -> {
			((TextView) t.findViewById(R.id.pub_text_editor)).setText(text);
			shadowOf(t).clickMenuItem(R.id.pub_modify);
		});
	}

	/** The row opens the date picker; the user sets the day and hour and confirms. */
	private static void when(BaseActivity screen, int row, DateTime at) {
		screen.findViewById(row).performClick();
		Parties.pick(screen, DatePickerActivity.class, d -> {
			((DatePicker) d.findViewById(R.id.pub_date_picker_date)).updateDate(at.getYear(), at.getMonth(), at.getDate());
			((TimePicker) d.findViewById(R.id.pub_date_picker_time)).setCurrentHour(at.getHours());
			((TimePicker) d.findViewById(R.id.pub_date_picker_time)).setCurrentMinute(0);
			shadowOf(d).clickMenuItem(R.id.pub_modify);
		});
	}
}
