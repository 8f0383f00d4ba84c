package me.welrotor.movie.view.party;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.evsavo.util.DateTime;
import com.evsavo.util.Password;
import com.evsavo.view.pulltorefresh.PullToRefreshAdapterViewBase;
import com.welrotor.http.constant.EdIFCode;
import com.welrotor.pub.model.bean.pub.GetInfoListIn;
import com.welrotor.pub.model.bean.pub.LocationInfo;
import com.welrotor.pub.model.bean.vparty.PartyInfo;
import com.welrotor.pub.model.bean.vparty.PartyMemberInfo;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import me.welrotor.movie.App;
import me.welrotor.movie.Backend;
import me.welrotor.movie.R;
import me.welrotor.movie.controller.LoginService;
import me.welrotor.movie.model.bean.Party;
import me.welrotor.movie.view.pub.activity.UserList;
import me.welrotor.movie.view.pub.component.UserInfoBar;
import me.welrotor.movie.view.util.ELoginType;

import org.robolectric.shadows.ShadowInstrumentation;

/** Test helper: parties published from other devices, and the ways a user reaches the party screens. */
final class Parties {
	private Parties() {
	}

	/** The app from its start on a touch screen, logged in to a new account: the main screen. */
	static App main(String mobile, String nickName) {
		App.logIn(mobile, nickName);
		return start();
	}

	/** The app from its start on a touch screen, with the stored login: the main screen. */
	static App start() {
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		return App.start();
	}

	/** The app started again after logging in to an account made before: the main screen. */
	static App again(String mobile) {
		LoginService.getInstance().doLogin(mobile, Password.md5(mobile + "pw"), ELoginType.MOBILE);
		Backend.settle();
		return start();
	}

	/** The device of the account the app is logged in to. */
	static String device() {
		return LoginService.getInstance().getTokenId();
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

	/** Taps row i of the list with this id on the top screen (or its tab) and brings up what it opens. */
	static <A extends Activity> A row(App app, int list, int i) {
		ListView rows = ((PullToRefreshAdapterViewBase<ListView>) app.view(list)).getRefreshableView();
		rows.performItemClick(null, rows.getHeaderViewsCount() + i, 0);
		return app.follow();
	}

	/** The user's newest party from the Me tab's "my parties" (type 1) list, opened. */
	static <A extends Activity> A myNewest(App app) {
		app.tab(4);
		app.click(R.id.me_dating);
		app.follow();
		return row(app, R.id.slid_party, 0);
	}

	/** In the user picker that the top screen opened, ticks the first user and confirms. */
	static void pickFirstUser(App app) {
		Activity picker = app.follow();
		ListView users = ((UserList) picker.findViewById(R.id.pub_user_picker)).getRefreshableView();
		((UserInfoBar) users.getAdapter().getView(users.getHeaderViewsCount(), null, users)).getRightBtn().performClick();
		shadowOf(picker).clickMenuItem(R.id.pub_modify);
		app.settle();
	}

	/** The party as the device sees it (6018), as a notification hands it to a screen. */
	static Party party(String device, Long id) {
		GetInfoListIn in = new GetInfoListIn();
		in.setKeyID(id.toString());
		PartyInfo info = Backend.send(device, 6018, in).getRespMesssage();
		return new Party(info);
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

	/** The number of rows of a list, without its header and footer rows. */
	static int count(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Lays the view out on a 480 x 800 screen. */
	static void layout(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
	}
}
