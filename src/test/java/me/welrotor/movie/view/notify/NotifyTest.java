/*
 * Runs the notification paths end to end. Most tests log in from the launcher, start the push
 * service by hand as the host would, wait until the server sees the user online, and then make
 * another account act through the backend. Effects are awaited by polling, which settles the
 * looper and pending requests until a condition holds or ten seconds pass. The tests check the
 * system notification's text and tap target, the centre's four kind rows and their detail lists,
 * and the logout when the account logs in elsewhere. One test instead speaks the push channel's
 * line protocol over a raw socket. Each test starts from fresh singletons, and a started service
 * is destroyed afterwards.
 */
package me.welrotor.movie.view.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evsavo.notify.WBNotifyService;
import com.evsavo.util.DateTime;
import com.evsavo.util.L;
import com.evsavo.util.Password;
import com.welrotor.pub.model.bean.chat.GroupInfo;
import com.welrotor.pub.model.bean.chat.GroupMemInfo;
import com.welrotor.pub.model.bean.chat.MessageInfo;
import com.welrotor.pub.model.bean.evaluate.LikeInfo;
import com.welrotor.pub.model.bean.login.LoginInfoIn;
import com.welrotor.pub.model.bean.pub.GetInfoListIn;
import com.welrotor.pub.model.bean.user.AttentionInfo;
import com.welrotor.pub.model.bean.vparty.PartyInfo;
import com.welrotor.pub.model.bean.vparty.PartyLatest;
import com.welrotor.pub.model.bean.vparty.PartyMemberInfo;
import com.welrotor.pub.model.bean.vshow.VShowInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import me.welrotor.movie.App;
import me.welrotor.movie.Backend;
import me.welrotor.movie.R;
import me.welrotor.movie.controller.ChatService;
import me.welrotor.movie.controller.LoginService;
import me.welrotor.movie.controller.NotifyService;
import me.welrotor.movie.controller.VShowService;
import me.welrotor.movie.model.bean.ChatMessage;
import me.welrotor.movie.model.bean.Notify;
import me.welrotor.movie.model.bean.Party;
import me.welrotor.movie.model.bean.VShow;
import me.welrotor.movie.view.chat.detail.ChatDetailActivity;
import me.welrotor.movie.view.login.LoginActivity;
import me.welrotor.movie.view.notify.detail.NotifyDetailActivity;
import me.welrotor.movie.view.party.latest.list.LatestListActivity;
import me.welrotor.movie.view.pub.MainActivity;
import me.welrotor.movie.view.pub.activity.user.UserHomeActivity;
import me.welrotor.movie.view.show.detail.ShowDetailActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubs.server.Server;

/**
 * The notification jobs N1-N3 after a login against the stand-in: the push channel run as the host
 * runs the notify service, the Android notification, the notification centre and its lists.
 */
@RunWith(RobolectricTestRunner.class)
public class NotifyTest {
	/**
	 * The server behind Backend; tests read its push state, store, settings and parties directly.
	 */
	private final Server server = Backend.server();
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set only by start; JUnit makes a new instance per test, so it stays null in tests that never
	 * call start, and stopService then skips it.
	 */
	private ServiceController<WBNotifyService> service;

	/** Each test starts as a new process would: the singletons of the last test's app are dropped. */
	@Before
	public void newProcess() throws Exception {
		App.newProcess();
	}

	@After
	public void stopService() {
		if (service != null) {
			service.destroy();
		}
	}

	/** A stored login started from the launcher (App.main); the notify service the login started runs as the host runs it. */
	private App start(String mobile, String nickName) {
		// App.main logs in and opens the launcher screen; the login's request to start the notify
		// service is only recorded by Robolectric, not run.
		App app = App.main(mobile, nickName);
		Intent started = null;
		// Drains every recorded service start and keeps the last one aimed at the notify service,
		// so that intent is the one the service is built with.
		for (Intent next; (next = shadowOf(this.app).getNextStartedService()) != null;) {
			if (next.getComponent().getClassName().equals(WBNotifyService.class.getName())) {
				started = next;
			}
		}
		// Creates the service and delivers one start command by hand, as the host would after the
		// login asked for it.
		service = Robolectric.buildService(WBNotifyService.class, started).create().startCommand(0, 1);
		String me = LoginService.getInstance().getCurrentUserId();
		// Returns only once the server's push side reports this user online, so the pushes each
		// test triggers next find the client connected.
		waitFor(() -> server.push.online(me));
		return app;
	}

	/** The host's task list: the app's task, with the given activity on top. */
	private void topActivity(ComponentName top) {
		// Replaces the ActivityManager's task list with a single task based on MainActivity. Tests
		// put a launcher component on top before pushes that must become system notifications, and
		// MainActivity on top for the in-app checks.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(app, MainActivity.class);
		task.topActivity = top;
		task.numRunning = 1;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/** Runs the app's looper and requests until the push's effect is there. */
	private static void waitFor(BooleanSupplier done) {
		// Ten-second deadline on the wall clock. Each round settles the backend once; once the
		// deadline passes with the condition still false, the assertion fails the test.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Backend.settle();
		}
	}

	private static String text(View row, int id) {
		TextView view = (TextView) row.findViewById(id);
		// Gives null when the row has no view with this id, so a check compares against null
		// instead of throwing.
		return view == null ? null : view.getText().toString();
	}

	/** The author (this device) publishes a show, which the other device likes (3101); the show's id. */
	private Long likedShow(String liker) {
		VShowInfo show = new VShowInfo();
		show.setTitle("My show");
		show.setPic("[]");
		// Published with this device's own token, so the author is the logged-in user; the
		// response's pk_id is the new show's id.
		Long showId = Backend.send(LoginService.getInstance().getTokenId(), 2001, show).<VShowInfo> getRespMesssage().getPk_id();
		LikeInfo like = new LikeInfo();
		like.setObjId(showId);
		// The like targets the show by its id with object type 3 and is sent from the liker's
		// device, so the author is the one notified.
		like.setObjType(3);
		Backend.send(liker, 3101, like);
		return showId;
	}

	/** The centre's row of a kind (0 likes, 1 comments, 2 followers, 3 system). */
	private static View row(NotifyActivity centre, int kind) {
		// Builds the row straight from the adapter; the kind is used as the adapter position, so
		// this depends on the centre listing its four kinds in that fixed order.
		ListView list = (ListView) centre.findViewById(R.id.notify);
		return list.getAdapter().getView(kind, null, list);
	}

	@Test
	public void likeReachesAuthorAsPushAndRowInCentre() {
		App app = start("13900000001", "Author");
		Backend.account("device of liker", "13900000002", "Liker");
		topActivity(new ComponentName("home.launcher", "home.launcher.Home"));

		likedShow("device of liker");
		NotificationManager manager = (NotificationManager) this.app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Waits for both the system notification and a stored notify of type 2004, because the
		// checks below read each of them.
		waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty() && !NotifyService.getInstance().getNotifyByType(2004).isEmpty());
		Notification shown = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Liker 赞了你的V秀", shown.extras.getString(Notification.EXTRA_TEXT));
		// The notification must be posted on the "notify" channel, and its tap intent must be an
		// immutable PendingIntent.
		assertEquals("notify", shown.getChannelId());
		assertTrue(shadowOf(shown.contentIntent).isImmutable());

		// back in the app: the title marks something new and opens the centre
		topActivity(new ComponentName(this.app, MainActivity.class));
		Button title = app.view(R.id.pub_action_title);
		// With an unread notify stored and the app in front, the title's left drawable must be the
		// message-tip selector.
		assertEquals(R.drawable.pub_action_message_tip_selector, shadowOf(title.getCompoundDrawables()[0]).getCreatedFromResId());
		app.click(R.id.pub_action_title);
		NotifyActivity centre = app.follow();
		assertEquals("赞", text(row(centre, 0), R.id.notify_cell_name));
		assertEquals("1个新的赞", text(row(centre, 0), R.id.notify_cell_lbl));
		// The badge id comes from the library's R class, not the app's.
		assertEquals("1", text(row(centre, 0), com.evsavo.lib.R.id.pub_badge));

		// cleared, the centre is empty, and 5000 does not hand the like out again
		app.menu(R.id.pub_notify_clear);
		// After clearing, a refresh asks the server again; because 5000 hands each notification
		// out once, the like row must stay empty.
		NotifyService.getInstance().doRefreshNotify();
		app.settle();
		// An empty label means the kind has nothing new.
		assertEquals("", text(row(centre, 0), R.id.notify_cell_lbl));
	}

	/** The like opens the show; a follow by the same fan shows in 关注 and opens the fan's page. */
	@Test
	public void openingTheLikeShowsTheShowAndTheFollowTheFollower() {
		App app = start("13900000011", "Author");
		Long fan = Long.valueOf(Backend.account("device of fan", "13900000012", "Fan"));
		Long showId = likedShow("device of fan");
		AttentionInfo follow = new AttentionInfo();
		follow.setAttention_user(LoginService.getInstance().getCurrentLongUserId());
		Backend.send("device of fan", 4003, follow);
		// Opening tab 2 loads the feed, which stores the show locally; the like row can only open
		// a show that is on the device.
		app.tab(2); // the feed brings the show onto the device
		// Waits until the show, the like notify and the follow notify are all local before the
		// centre opens.
		waitFor(() -> VShowService.getInstance().getVShowByPK(showId.toString()) != null
				&& !NotifyService.getInstance().getNotifyByType(2004).isEmpty()
				&& !NotifyService.getInstance().getNotifyByType(3001).isEmpty());

		app.click(R.id.pub_action_title);
		NotifyActivity centre = app.follow();
		ListView kinds = (ListView) centre.findViewById(R.id.notify);
		// Position 0 is the likes kind.
		shadowOf(kinds).performItemClick(0);
		NotifyDetailActivity likes = app.follow();
		assertEquals("赞", likes.getTitle().toString());
		ListView list = (ListView) likes.findViewById(R.id.notify_detail);
		// populateItems lays the list out, so getChildAt returns real rows.
		shadowOf(list).populateItems();
		assertEquals(1, list.getChildCount());
		list.getChildAt(0).performClick();
		ShowDetailActivity detail = app.follow();
		// The show detail is started with the liked show as its parameter.
		assertEquals(showId, ((VShow) detail.getStartParam()).getPk_id());

		assertEquals("1个新的关注", text(row(centre, 2), R.id.notify_cell_lbl));
		// The centre's list is clicked again; position 2 is the followers kind.
		shadowOf(kinds).performItemClick(2);
		NotifyDetailActivity followers = app.follow();
		assertEquals("关注", followers.getTitle().toString());
		ListView rows = (ListView) followers.findViewById(R.id.notify_detail);
		shadowOf(rows).populateItems();
		rows.getChildAt(0).performClick();
		UserHomeActivity page = app.follow();
		// The follower row opens the fan's home page, identified by the id that the account call
		// returned.
		assertEquals(fan, page.getUserData().getUserLongId());
	}

	@Test
	public void chatMessageArrivesThroughPushAnd5001() {
		App app = start("13900000041", "Me");
		Long me = LoginService.getInstance().getCurrentLongUserId();
		Long bee = Long.valueOf(Backend.account("device of bee", "13900000042", "Bee"));
		topActivity(new ComponentName("home.launcher", "home.launcher.Home"));

		GroupInfo chat = new GroupInfo();
		// The member list is set to an empty list first because members are appended to it
		// directly.
		chat.setMemList(new ArrayList<GroupMemInfo>());
		for (Long id : new Long[] { bee, me }) {
			GroupMemInfo member = new GroupMemInfo();
			member.setMemId(id);
			chat.getMemList().add(member);
		}
		// The group is created from Bee's device with both users as members; its pk_id keys the
		// message and the local chat lookup.
		Long group = Backend.send("device of bee", 5006, chat).<GroupInfo> getRespMesssage().getPk_id();
		MessageInfo hi = new MessageInfo();
		hi.setData_key1(group);
		hi.setMsg_type(2);
		// The body is HTML; the expected notification text "Bee: hi" carries the sender's name and
		// the text without tags.
		hi.setMsg_info("<span>hi</span>");
		Backend.send("device of bee", 5002, hi);

		// Waits until the pushed message has been stored locally for this group.
		waitFor(() -> !ChatService.getInstance().getLocalMsgAfter(group, null).isEmpty());
		ChatMessage got = ChatService.getInstance().getLocalMsgAfter(group, null).get(0);
		assertEquals(bee, got.getSendUser());
		NotificationManager manager = (NotificationManager) this.app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());
		Notification shown = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Bee: hi", shown.extras.getString(Notification.EXTRA_TEXT));
		// getSavedIntent is the intent wrapped in the PendingIntent; its PARAM_START extra is a
		// Serializable array whose first item is the group id.
		Intent open = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(ChatDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(group, ((Serializable[]) open.getSerializableExtra("PARAM_START"))[0]);
	}

	/** Party news (4002) is listed with the system notices and opens the party's news. */
	@Test
	public void partyNewsIsListedAndOpensTheNews() {
		App app = start("13900000051", "Guest");
		Backend.account("device of host", "13900000052", "Host");
		PartyInfo party = new PartyInfo();
		party.setTitle("Movie night");
		party.setType(1);
		// Starts 86,400,000 ms (one day) ahead and ends 90,000,000 ms ahead, so the party lasts
		// 3,600,000 ms, one hour.
		party.setStartDate(new DateTime(System.currentTimeMillis() + 86400000L));
		party.setEndDate(new DateTime(System.currentTimeMillis() + 90000000L));
		PartyMemberInfo guest = new PartyMemberInfo();
		guest.setMemberId(LoginService.getInstance().getCurrentLongUserId());
		// The logged-in user is listed as a member in the host's publish request.
		party.setMemList(Collections.singletonList(guest));
		Backend.send("device of host", 6001, party);
		// Reads the host's own parties back; the first entry's pk_id is taken as the party just
		// published.
		Long id = Backend.send("device of host", 6014, new GetInfoListIn()).<PartyInfo> getRespMesssage().getPk_id();
		// Passes the party on the server so the guest can join it.
		server.parties.audit(id, "01");
		PartyMemberInfo join = new PartyMemberInfo();
		join.setPartyId(id);
		// The join comes from this device's own token; together with the news it makes the two
		// system notices counted below.
		Backend.send(LoginService.getInstance().getTokenId(), 6011, join);
		PartyLatest news = new PartyLatest();
		news.setPartyId(id);
		news.setType(2);
		news.setContent("Tickets are in");
		Backend.send("device of host", 6006, news);
		waitFor(() -> !NotifyService.getInstance().getNotifyByType(4002).isEmpty());

		app.click(R.id.pub_action_title);
		NotifyActivity centre = app.follow();
		assertEquals("2条系统通知", text(row(centre, 3), R.id.notify_cell_lbl)); // the join's approval (4001) and the news
		shadowOf((ListView) centre.findViewById(R.id.notify)).performItemClick(3);
		NotifyDetailActivity system = app.follow();
		ListView list = (ListView) system.findViewById(R.id.notify_detail);
		shadowOf(list).populateItems();
		// Either order of the two system notices is accepted: the row of the 4002 news is found by
		// type before clicking.
		int row = ((Notify) list.getItemAtPosition(0)).getNotifyType() == 4002 ? 0 : 1;
		list.getChildAt(row).performClick();
		// Settles pending work before the started screen is taken.
		app.settle();
		LatestListActivity opened = app.follow();
		// The news list is started with the party as its parameter.
		assertEquals(id, ((Party) opened.getStartParam()).getPk_id());
	}

	@Test
	public void pushTypeNineThousandLogsOut() {
		App app = start("13900000021", "Twin");
		topActivity(new ComponentName(this.app, MainActivity.class));

		// the same account logs in on another device
		LoginInfoIn login = new LoginInfoIn();
		// User name and md5 of the mobile plus "pw" are the credentials that App.main set up;
		// sending them from another token is the login on a second device.
		login.setUserName("13900000021");
		login.setUserPwd(Password.md5("13900000021pw"));
		Backend.send("other phone", 1001, login);

		// Waits for any activity start, then checks below that it is the login screen.
		waitFor(() -> shadowOf(this.app).peekNextStartedActivity() != null);
		assertTrue(app.follow() instanceof LoginActivity);
		// autoLogin must now fail, so the stored login was dropped.
		assertFalse(LoginService.getInstance().autoLogin(null));
		// The notify service must have been stopped as part of the logout.
		assertEquals(WBNotifyService.class.getName(), shadowOf(this.app).getNextStoppedService().getComponent().getClassName());
	}

	/** The stand-in's push rules, spoken as the client speaks them from another device. */
	@Test
	public void pushSyncsWhatIsPendingAtHandshakeAndAnswersHeartbeats() throws Exception {
		// No app or service is started here; the test talks to the push port directly as a client
		// on another device.
		String user = Backend.account("pad", "13900000031", "Pad");
		// A pending notify of type 1000 is stored before connecting, so the handshake's sync must
		// deliver it.
		server.store.addNotify(Long.valueOf(user), null, 1000, "hello");
		Socket socket = new Socket(server.setting.getProperty("notify_ip"), Integer.parseInt(server.setting.getProperty("notify_port")));
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
		OutputStream out = socket.getOutputStream();
		// Handshake: one JSON line carrying the user id as businessId and the device token;
		// replies come back one JSON object per line.
		out.write(("{\"NFClientInfo\":{\"businessId\":\"" + user + "\",\"tokenId\":\"pad\"}}\n").getBytes("UTF-8"));
		// The first reply is an NFMessage whose customData is itself a JSON string, parsed again
		// to read its type.
		JSONObject sync = new JSONObject(in.readLine()).getJSONObject("NFMessage");
		assertEquals(1000, new JSONObject(sync.getString("customData")).getInt("type"));
		// A heartbeat line must be answered with a heartbeat.
		out.write("{\"NFHeartBeat\":{}}\n".getBytes("UTF-8"));
		assertTrue(new JSONObject(in.readLine()).has("NFHeartBeat"));
		socket.close();

		// 5000 hands each notification out once
		assertEquals(1, Backend.send("pad", 5000, new GetInfoListIn()).getMessages().size());
		assertTrue(L.isEmpty(Backend.send("pad", 5000, new GetInfoListIn()).getMessages()));
	}
}
