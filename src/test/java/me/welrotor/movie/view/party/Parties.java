package me.welrotor.movie.view.party;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.evsavo.util.DateTime;
import com.evsavo.util.Password;
import com.evsavo.view.activity.AbstractActivity;
import com.welrotor.pub.model.bean.pub.GetInfoListIn;
import com.welrotor.pub.model.bean.pub.LocationInfo;
import com.welrotor.http.constant.EdIFCode;
import com.welrotor.pub.model.bean.vparty.PartyInfo;
import com.welrotor.pub.model.bean.vparty.PartyMemberInfo;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import me.welrotor.movie.Backend;
import me.welrotor.movie.controller.LoginService;
import me.welrotor.movie.model.bean.Party;
import me.welrotor.movie.view.util.ELoginType;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowInstrumentation;

/** Test helper: parties published from other devices, and screens opened as the user opens them. */
final class Parties {
	private Parties() {
	}

	/** A new account, logged in on the app's device. */
	static Long logIn(String mobile, String nickName) {
		Backend.account("setup", mobile, nickName);
		return switchTo(mobile);
	}

	/** Logs the app's device in to an account made before. */
	static Long switchTo(String mobile) {
		LoginService.getInstance().doLogin(mobile, Password.md5(mobile + "pw"), ELoginType.MOBILE);
		Backend.settle();
		return LoginService.getInstance().getCurrentLongUserId();
	}

	/** A member that the sender (on its device) invited, who then joined. */
	static void member(String sender, Long partyId, String device) {
		PartyInfo invite = new PartyInfo();
		invite.setPk_id(partyId);
		PartyMemberInfo m = new PartyMemberInfo();
		m.setMemberId(Long.valueOf(Backend.server().store.sessions.get(device)));
		invite.setMemList(Collections.singletonList(m));
		Backend.send(sender, 6020, invite);
		PartyMemberInfo join = new PartyMemberInfo();
		join.setPartyId(partyId);
		assertEquals(EdIFCode.EMSG_3004, Backend.send(device, 6011, join).getRespDesp());
	}

	/** A day from today at an hour, on this device's clock. */
	static DateTime day(int days, int hour) {
		DateTime d = new DateTime();
		d.setDate(d.getDate() + days);
		return DateTime.parseDateTime("yyyy-MM-dd HH", d.format("yyyy-MM-dd") + " " + hour);
	}

	/** A public party of an hour in Beijing, at a latitude, with a picture key. */
	static PartyInfo info(String title, String label, DateTime start, double lat) {
		PartyInfo p = new PartyInfo();
		p.setTitle(title);
		p.setDetail("<p>" + title + "</p>");
		p.setPartyLabel(label);
		p.setCover(1L);
		p.setPic("1");
		p.setType(1);
		p.setStartDate(start);
		p.setEndDate(new DateTime(start.getTime() + 3600000));
		LocationInfo loc = new LocationInfo();
		loc.setDoubleLat(lat);
		loc.setDoubleLng(116.4);
		loc.setName(title + " place");
		loc.setAddr(title + " street");
		loc.setCity("北京市");
		p.setLocation(loc.toString());
		p.setCity("北京市");
		return p;
	}

	/** Publishes the party from the device; the admin passes it. Gives its id. */
	static Long publish(String device, PartyInfo p) {
		Backend.send(device, 6001, p);
		GetInfoListIn mine = new GetInfoListIn();
		mine.setPageSize(1);
		List<PartyInfo> last = Backend.send(device, 6014, mine).getRespMesssageList();
		assertEquals(p.getTitle(), last.get(0).getTitle());
		Backend.server().parties.audit(last.get(0).getPk_id(), "01");
		return last.get(0).getPk_id();
	}

	/** The party as the device sees it (6018), as a link or a notification hands it to a screen. */
	static Party party(String device, Long id) {
		GetInfoListIn in = new GetInfoListIn();
		in.setKeyID(id.toString());
		PartyInfo info = Backend.send(device, 6018, in).getRespMesssage();
		return new Party(info);
	}

	/** Opens a screen with its start parameters, as startActivity(Class, Serializable...) does. */
	static <A extends Activity> A open(Class<A> cls, Serializable... param) {
		Intent i = new Intent();
		if (param.length > 0) {
			i.putExtra(AbstractActivity.PARAM_START, param);
		}
		return build(cls, i);
	}

	/** The screen that the activity started last, opened. */
	@SuppressWarnings("unchecked")
	static <A extends Activity> A next(Activity from, Class<A> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return build(cls, i);
	}

	/** The result of a screen that finished, handed back to the screen that started it. */
	static void back(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		Backend.settle();
	}

	/** The picker that the screen started, opened, used by the user and handed back. */
	static <A extends Activity> A pick(Activity from, Class<A> cls, Consumer<A> user) {
		A picker = next(from, cls);
		user.accept(picker);
		Backend.settle();
		back(from, picker);
		return picker;
	}

	/** The host's camera and crop screens that the activity started: each writes a photo to the file it was given. */
	static void camera(Activity a) {
		for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null;) {
			Uri file = i.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			try (FileOutputStream out = new FileOutputStream(file.getPath())) {
				Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			shadowOf(a).receiveResult(i, Activity.RESULT_OK, null);
		}
	}

	/** On a touch screen, touched. */
	private static <A extends Activity> A build(Class<A> cls, Intent i) {
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		A a = Robolectric.buildActivity(cls, i).setup().get();
		Backend.settle();
		return a;
	}
}
