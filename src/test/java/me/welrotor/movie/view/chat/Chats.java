package me.welrotor.movie.view.chat;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evsavo.notify.model.bean.NFMessage;
import com.evsavo.util.db.BeanDao;
import com.evsavo.util.db.DBHelper;
import com.evsavo.view.pulltorefresh.PullToRefreshAdapterViewBase;
import com.evsavo.view.pulltorefresh.PullToRefreshListView;
import com.welrotor.pub.model.bean.chat.GroupInfo;
import com.welrotor.pub.model.bean.chat.GroupMemInfo;
import com.welrotor.pub.model.bean.chat.MessageInfo;
import com.welrotor.pub.model.bean.pub.GetInfoListIn;
import com.welrotor.pub.model.bean.user.AttentionInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import me.welrotor.movie.App;
import me.welrotor.movie.Backend;
import me.welrotor.movie.R;
import me.welrotor.movie.controller.ChatService;
import me.welrotor.movie.controller.LoginService;
import me.welrotor.movie.controller.NotifyService;
import me.welrotor.movie.controller.PartyService;
import me.welrotor.movie.controller.ResourceService;
import me.welrotor.movie.controller.UserCache;
import me.welrotor.movie.controller.VShowService;
import me.welrotor.movie.model.badge.BadgeManger;
import me.welrotor.movie.view.pub.activity.UserPickerActivity;
import me.welrotor.movie.view.pub.component.UserInfoBar;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * Test helper for the chat screens: logging in, partners acting from their own devices, the push
 * of a new message, and a user's taps, pulls and picks.
 */
final class Chats {
	private Chats() {
	}

	/** The app from its start with a new account logged in (App.main). */
	static App main(String mobile, String nickName) {
		fresh();
		return App.main(mobile, nickName);
	}

	/**
	 * Readies the host for a test, as a new process: the services (their user cache, badges and
	 * database) made in an earlier test stay bound to that test's app, so they are made anew, once
	 * this test's app is up; the screens are touched, as a user does.
	 */
	static void fresh() {
		Backend.server();
		RuntimeEnvironment.getApplication();
		try {
			for (Class<?> c : new Class<?>[] { LoginService.class, ChatService.class, NotifyService.class, ResourceService.class,
					VShowService.class, PartyService.class, UserCache.class, BadgeManger.class, DBHelper.class }) {
				Field f = c.getDeclaredField("instance");
				f.setAccessible(true);
				f.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		BeanDao.clearDao();
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
	}

	/** The user logged in. */
	static Long me() {
		return LoginService.getInstance().getCurrentLongUserId();
	}

	/** A partner on their own device (the device is named by the nickname), following me. */
	static Long fan(String mobile, String nickName, Long me) {
		Long id = Long.valueOf(Backend.account(nickName, mobile, nickName));
		AttentionInfo follow = new AttentionInfo();
		follow.setAttention_user(me);
		Backend.send(nickName, 4003, follow);
		return id;
	}

	/** The group a partner gets or makes with the users given (5006): private for one other, else a discussion. */
	static Long group(String device, Long... ids) {
		GroupInfo in = new GroupInfo();
		in.setPartyType(ids.length == 2 ? 0 : 7);
		in.setMemList(new ArrayList<GroupMemInfo>());
		for (Long id : ids) {
			GroupMemInfo m = new GroupMemInfo();
			m.setMemId(id);
			in.getMemList().add(m);
		}
		return Backend.send(device, 5006, in).<GroupInfo>getRespMesssage().getPk_id();
	}

	/** A partner's chat message (5002), as the message XML the client writes. */
	static void say(String device, Long group, String xml, Long... at) {
		MessageInfo msg = new MessageInfo();
		msg.setPk(device + SystemClock.uptimeMillis());
		msg.setData_key1(group);
		msg.setRecv_user(group);
		msg.setMsg_type(2);
		msg.setMsg_info("<span>" + xml + "</span>");
		msg.setRemind_user(at.length == 0 ? null : at[0].toString());
		Backend.send(device, 5002, msg);
	}

	/** The new messages of a partner's device (5001). */
	static List<MessageInfo> fetch(String device) {
		GetInfoListIn in = new GetInfoListIn();
		in.setPageSize(100);
		List<MessageInfo> got = Backend.send(device, 5001, in).getRespMesssageList();
		return got == null ? new ArrayList<MessageInfo>() : got;
	}

	/** The push of a new message of the group, handed to the app as the push service broadcasts it. */
	static void push(Long group, int msgType) {
		NFMessage msg = new NFMessage();
		msg.setPushMessage("new message");
		msg.setCustomData("{\"type\":1001,\"group_id\":\"" + group + "\",\"msg_type\":\"" + msgType + "\"}");
		Context app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(app.getString(R.string.notify_receiver_action)).setPackage(app.getPackageName())
				.putExtra("MESSAGE_DATA", msg));
		Backend.settle();
	}

	/** Runs the main looper, laying out the screens. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A pull of the list at its start (pulling down at the top), as a finger does. */
	static void pull(PullToRefreshAdapterViewBase<?> list) {
		idle();
		long t = SystemClock.uptimeMillis();
		int[] ys = { 10, 60, 400, 400 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], 100, ys[i], 0));
		}
		idle();
	}

	/** The row of a list showing the text. */
	static View row(ListView list, String text) {
		idle();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text + " in " + texts(list));
	}

	/** The row of a list showing its item at this position (headers aside). */
	static View at(ListView list, int position) {
		idle();
		return list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition());
	}

	/** The first view of the type in the tree, laid out. */
	static <V extends View> V first(View root, Class<V> type) {
		idle();
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			V found = first(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Every text a view shows, its visible children's joined. */
	static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		StringBuilder s = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return s.toString();
	}

	/** Ticks the users named in the picker the app opened, and finishes it. */
	static void pick(App app, String... names) {
		UserPickerActivity picker = app.follow();
		ListView list = ((PullToRefreshListView) picker.findViewById(R.id.pub_user_picker)).getRefreshableView();
		for (String name : names) {
			((UserInfoBar) row(list, name)).getRightBtn().performClick();
		}
		app.menu(R.id.pub_modify);
	}
}
