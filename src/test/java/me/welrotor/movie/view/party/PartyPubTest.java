/*
 * Publishes a party through the full edit form, using one picker activity per field, then fetches
 * the stored party from the stub server and checks each value. Text rows go through the type
 * helper and time rows through when. Each helper ends with settle so the picker's result reaches
 * the form before the next row is opened. A fan who follows the owner is invited, and that fan's
 * self status must end as "04".
 */
package me.welrotor.movie.view.party;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;

import com.evsavo.util.DateTime;
import com.welrotor.pub.model.bean.pub.GetInfoListIn;
import com.welrotor.pub.model.bean.pub.LocationInfo;
import com.welrotor.pub.model.bean.user.AttentionInfo;
import com.welrotor.pub.model.bean.vparty.PartyInfo;

import java.math.BigDecimal;

import me.welrotor.movie.App;
import me.welrotor.movie.Backend;
import me.welrotor.movie.R;
import me.welrotor.movie.controller.LoginService;
import me.welrotor.movie.view.party.edit.PartyPubActivity;
import me.welrotor.movie.view.pub.activity.AddressSelectorActivity;
import me.welrotor.movie.view.pub.activity.DatePickerActivity;
import me.welrotor.movie.view.pub.activity.ImagePickerActivity;
import me.welrotor.movie.view.pub.activity.MapSelectorActivity;
import me.welrotor.movie.view.pub.activity.TextEditorActivity;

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
		App app = Parties.main("13709000601", "Pat");
		Long me = LoginService.getInstance().getCurrentLongUserId();
		Backend.account("dev p6", "13709000602", "Fay");
		AttentionInfo follow = new AttentionInfo();
		follow.setAttention_user(me);
		// Fay follows the owner so the invite picker lists her.
		Backend.send("dev p6", 4003, follow);

		app.menu(R.id.party_publish);
		PartyPubActivity pub = app.follow();
		app.type(R.id.party_edit_title, "Rooftop cinema");
		type(app, R.id.party_edit_label, "电影");
		type(app, R.id.party_edit_detail, "Bring a blanket");
		app.click(R.id.party_edit_img_empty);
		ImagePickerActivity images = app.follow();
		((AdapterView<?>) images.findViewById(R.id.pub_image_picker)).performItemClick(null, 0, 0);
		// Cell 0 plus Parties.camera gives the form a picture, which must end up stored as the
		// cover file.
		Parties.camera(images);
		shadowOf(images).clickMenuItem(R.id.pub_modify);
		app.settle();
		DateTime begin = Parties.day(4, 19);
		// a day past is kept at today with its hour, before the picker's minimum; the picker reopens on it
		when(app, R.id.party_edit_begin, Parties.day(-1, 0));
		when(app, R.id.party_edit_begin, begin);
		when(app, R.id.party_edit_end, Parties.day(4, 22));
		app.click(R.id.party_edit_addr);
		AddressSelectorActivity address = app.follow();
		address.toMapSelector(null);
		MapSelectorActivity map = app.follow();
		((ListView) map.findViewById(R.id.pub_map_addrs)).performItemClick(null, 0, 0);
		app.settle();
		// Choosing the public range must be stored as type 1.
		app.click(R.id.party_edit_range_public);
		// Limit and fee are typed as text. The fee is compared with compareTo because BigDecimal
		// equals also checks scale, so 30.00 would not equal 30.
		type(app, R.id.party_edit_limit, "20");
		type(app, R.id.party_edit_free, "30");
		app.click(R.id.party_edit_invite_empty);
		Parties.pickFirstUser(app);

		app.menu(R.id.pub_modify);
		assertTrue(pub.isFinishing());
		// Request 6014 from the owner's device returns the party just published, which is then
		// checked field by field.
		PartyInfo sent = Backend.send(Parties.device(), 6014, new GetInfoListIn()).getRespMesssage();
		assertEquals("Rooftop cinema", sent.getTitle());
		assertEquals("电影", sent.getPartyLabel());
		assertEquals("Bring a blanket", sent.getDetail());
		assertEquals(begin, sent.getStartDate());
		// Row 0 of the map selector supplies this place name and the city checked next.
		assertEquals("天安门广场", LocationInfo.formatLocationInfo(sent.getLocation()).getName());
		assertEquals("北京市", sent.getCity());
		assertEquals(Integer.valueOf(1), sent.getType());
		assertEquals(Integer.valueOf(20), sent.getMemCountLimit());
		assertEquals(0, new BigDecimal(30).compareTo(sent.getPersonalFee()));
		assertTrue(server.store.fileData.containsKey(sent.getCover().toString()));
		// The stored status must read "00".
		assertEquals("00", sent.getStatus());
		assertEquals("04", Parties.party("dev p6", sent.getPk_id()).getSelfStatus());
	}

	/** The row opens the text editor; the user types and confirms. */
	private static void type(App app, int row, String text) {
		app.click(row);
		TextEditorActivity editor = app.follow();
		app.type(R.id.pub_text_editor, text);
		shadowOf(editor).clickMenuItem(R.id.pub_modify);
		app.settle();
	}

	/** The row opens the date picker; the user sets the day and hour and confirms. */
	private static void when(App app, int row, DateTime at) {
		app.click(row);
		DatePickerActivity picker = app.follow();
		((DatePicker) picker.findViewById(R.id.pub_date_picker_date)).updateDate(at.getYear(), at.getMonth(), at.getDate());
		((TimePicker) picker.findViewById(R.id.pub_date_picker_time)).setCurrentHour(at.getHours());
		((TimePicker) picker.findViewById(R.id.pub_date_picker_time)).setCurrentMinute(0);
		// The stored start must equal begin exactly, which is why the minute is set to 0 above
		// rather than left at the picker's value.
		shadowOf(picker).clickMenuItem(R.id.pub_modify);
		app.settle();
	}
}
