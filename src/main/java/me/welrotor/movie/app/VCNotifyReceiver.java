/*
 * Turns pushed notify messages into system notifications and handles the boot broadcast. onReceive
 * pulls the NFMessage and passes it to doNotify, which reads the message's "type" to pick both a
 * SystemConfig switch and the activity to open. For group chat it first asks needTipGroupMessage.
 * sendNotify builds the notification, and all of them share the static msgTipTimer to decide when
 * sound is added.
 */
package me.welrotor.movie.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.welrotor.http.constant.INotifyType;
import com.evsavo.notify.WBNotifyService;
import com.evsavo.notify.model.bean.NFMessage;
import com.evsavo.util.L;
import com.evsavo.util.StringUtil;
import com.evsavo.util.thread.T;
import com.evsavo.view.activity.AbstractActivity;

import java.io.Serializable;

import me.welrotor.movie.R;
import me.welrotor.movie.controller.ChatService;
import me.welrotor.movie.controller.LoginService;
import me.welrotor.movie.controller.NotifyService;
import me.welrotor.movie.model.bean.ChatGroup;
import me.welrotor.movie.model.bean.SystemConfig;
import me.welrotor.movie.view.chat.detail.ChatDetailActivity;
import me.welrotor.movie.view.notify.NotifyActivity;
import me.welrotor.movie.view.pub.StartPageActivity;

public class VCNotifyReceiver extends BroadcastReceiver implements INotifyType {

	private static T msgTipTimer = new T();

	public VCNotifyReceiver() {
		L.info("VCNotifyReceiver == 启动接收服务");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The same receiver serves two broadcasts, and any other action is ignored. A message
		// broadcast without a MESSAGE_DATA extra does nothing, while boot triggers autoLogin with
		// a null argument.
		if (intent.getAction().equals(WBNotifyService.getReceiverAction(context))) {
			NFMessage msg = (NFMessage) intent.getSerializableExtra("MESSAGE_DATA");
			if (msg != null) {
				doNotify(msg);
			}
		} else if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
			LoginService.getInstance().autoLogin(null);
		}
	}

	/**
	 * 是否需要提示聊天推送
	 * 
	 * @param nfMsg
	 * @return
	 */
	private static boolean needTipGroupMessage(NFMessage nfMsg) {
		boolean need = false;

		String gid = (String) nfMsg.getCustomData("group_id");
		if (gid == null) {
			return false;
		}
		String msgType = (String) nfMsg.getCustomData("msg_type");

		if (msgType != null && StringUtil.getInt(msgType) == 2) {
			ChatGroup group = ChatService.getInstance().getGroupById(StringUtil.getLong(gid));
			if (group == null || !group.getBlock()) {
				need = true;
			}
		}

		return need;
	}

	/**
	 * 调用通知
	 * 
	 * @param nfMsg
	 */
	public static void doNotify(NFMessage nfMsg) {
		Integer badgeType = (Integer) nfMsg.getCustomData("type");
		if (badgeType == LOGOUT) { // 如遇通知强制注销，应跳出登录
			// A forced logout with no running task of this app cannot log out in place, so it
			// posts a notification that opens StartPageActivity; otherwise the logout happens at
			// once.
			if (WelroTorApp.getWelroTorApp().getCurrentTask() == null) {
				sendNotify(StartPageActivity.class, nfMsg.getPushMessage());
			} else {
				WelroTorApp.getWelroTorApp().doLogout();
			}
		} else {
			SystemConfig cfg = NotifyService.getInstance().getSystemConfig();
			int type = 0;
			Class<? extends AbstractActivity> openActivity = NotifyActivity.class;
			Serializable param = null;
			// Each case copies a per-kind value from SystemConfig. A zero or negative value, or
			// any badge type not listed here, leaves type at 0 and posts nothing.
			switch (badgeType) {
			case USER_ATTENTION_ADD:
				type = cfg.getNotifyTypeAttention();
				break;
			case VSHOW_LIKE_ADD:
				type = cfg.getNotifyTypeLike();
				break;
			case VSHOW_EVAL_ADD:
				type = cfg.getNotifyTypeEvaluate();
				break;
			case PARTY_LATEST_PUB:
				type = cfg.getNotifyTypeParty();
				break;
			case GROUP_CHAT:
				if (needTipGroupMessage(nfMsg)) {
					// Any positive value passes the type check below. The chat screen is opened
					// with the group id, parsed to a Long, as its parameter.
					type = 100;
					openActivity = ChatDetailActivity.class;

					String gid = (String) nfMsg.getCustomData("group_id");
					param = StringUtil.getLong(gid);
				}
				break;
			}

			if (type > 0) {
				WelroTorApp app = WelroTorApp.getWelroTorApp();
				// With no running task, the chosen screen is dropped and StartPageActivity gets
				// the whole custom data map. If the app runs in the foreground, nothing is posted.
				if (app.getCurrentTask() == null) {
					openActivity = StartPageActivity.class;
					param = nfMsg.getCustomData();
					sendNotify(openActivity, nfMsg.getPushMessage(), param);
				} else if (app.isBackground()) {
					sendNotify(openActivity, nfMsg.getPushMessage(), param);
				}
			}
		}
	}

	/**
	 * The varargs array itself is stored under PARAM_START, so the opened activity receives a
	 * Serializable[], which is empty when no param is passed.
	 */
	private static void sendNotify(Class<? extends AbstractActivity> activity, String tip, Serializable... param) {
		WelroTorApp context = WelroTorApp.getWelroTorApp();
		CharSequence title = "您有一个新消息";

		NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		Intent intent = new Intent(context.getApplicationContext(), activity);
		intent.putExtra("PARAM_START", param);
		// Request code 0 with FLAG_UPDATE_CURRENT means every notification for the same activity
		// class reuses one PendingIntent, whose extras are replaced by the latest ones.
		PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.setSmallIcon(R.drawable.pub_logo).setContentTitle(title).setContentText(tip).setTicker(tip).setOngoing(false).setWhen(System.currentTimeMillis())
				.setAutoCancel(true).setContentIntent(pendingIntent);
		// Sound is only added when nowTime() on the shared msgTipTimer exceeds 5000. restart()
		// then runs after every notification, whether or not it was sounded.
		if (msgTipTimer.nowTime() > 5000) {
			builder.setDefaults(Notification.DEFAULT_SOUND);
		}
		msgTipTimer.restart();

		Notification notification = builder.build();
		// From API 26 a notification needs a channel. Creating the "notify" channel again with the
		// same id has no effect, and recoverBuilder rebuilds the notification with that channel id
		// set.
		if (Build.VERSION.SDK_INT >= 26) {
			notifyManager.createNotificationChannel(new NotificationChannel("notify", title, NotificationManager.IMPORTANCE_DEFAULT));
			notification = Notification.Builder.recoverBuilder(context, notification).setChannelId("notify").build();
		}
		// The fixed id 3 makes each new notification replace the one still shown.
		notifyManager.notify(3, notification);
	}
}
