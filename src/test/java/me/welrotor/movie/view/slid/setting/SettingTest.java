/*
 * Robolectric tests that drive the settings screen through the App test helper, with the Server
 * from Backend.server() answering its requests. The first test toggles notification switches and
 * checks that they reach NotifyService's system config and come back when the screen is reopened.
 * It then clears a cached image file and checks the version dialog, once with no newer release and
 * once with a newer release set on the server store. The second test logs out, logs in again, and
 * then sends the same type 9000 push twice. With a faked running task it leads back to login, and
 * with no tasks it only posts a notification.
 */
package me.welrotor.movie.view.slid.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Switch;
import android.widget.TextView;

import com.evsavo.notify.WBNotifyService;
import com.evsavo.notify.model.bean.NFMessage;
import com.evsavo.util.FileUtil;
import com.welrotor.http.constant.EdIFCode;

import java.io.File;
import java.util.Collections;

import me.welrotor.movie.App;
import me.welrotor.movie.Backend;
import me.welrotor.movie.R;
import me.welrotor.movie.controller.NotifyService;
import me.welrotor.movie.util.FileManager;
import me.welrotor.movie.util.SharedFactory;
import me.welrotor.movie.view.login.LoginActivity;
import me.welrotor.movie.view.pub.MainActivity;
import me.welrotor.movie.view.pub.StartPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.Server;

/** A8 and A9: the settings screen from the Me tab, logout and the forced logout of push type 9000. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	/**
	 * Server whose store fields decide the version check's answer; the version test edits them and
	 * puts the release version back.
	 */
	private final Server server = Backend.server();
	/**
	 * Application whose shadow records the activities started and whose ActivityManager and
	 * NotificationManager shadows the forced-logout test sets up and reads.
	 */
	private final Application host = RuntimeEnvironment.getApplication();

	/**
	 * Logs in with the given mobile and nickname "Ann", switches to tab 4 and opens the settings.
	 * follow() returns the next screen, which must be a SettingActivity. Each test passes its own
	 * mobile number.
	 */
	private static App settings(String mobile) {
		App app = App.main(mobile, "Ann");
		app.tab(4);
		app.click(R.id.me_setting);
		assertTrue(app.follow() instanceof SettingActivity);
		return app;
	}

	/**
	 * Message text of the most recent AlertDialog; each check reads the dialog the click just
	 * before it raised.
	 */
	private static String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** A8: the switches are kept, the cache is cleared, the version check answers in a dialog. */
	@Test
	public void switchesCacheAndVersion() {
		App app = settings("13870000801");
		Switch like = app.view(R.id.slid_setting_notify_type_like);
		// The like switch starts checked for a new account.
		assertTrue(like.isChecked());
		app.click(R.id.slid_setting_notify_type_like);
		// Turning receipt off disables the party type switch but leaves play enabled, so only some
		// type switches depend on it. Both like and receipt are stored as 0.
		app.click(R.id.slid_setting_notify_recv);
		assertFalse(app.view(R.id.slid_setting_notify_type_party).isEnabled());
		assertTrue(app.view(R.id.slid_setting_notify_type_play).isEnabled());
		assertEquals(Integer.valueOf(0), NotifyService.getInstance().getSystemConfig().getNotifyTypeLike());
		assertEquals(Integer.valueOf(0), NotifyService.getInstance().getSystemConfig().getNotify());
		// Leaving and reopening the screen rebuilds the switches from the stored config, which
		// shows the values persisted.
		app.back();
		app.click(R.id.me_setting);
		app.follow();
		assertFalse(((Switch) app.view(R.id.slid_setting_notify_type_like)).isChecked());
		assertFalse(((Switch) app.view(R.id.slid_setting_notify_recv)).isChecked());
		assertFalse(app.view(R.id.slid_setting_notify_type_party).isEnabled());
		// Receipt is turned back on before like. After that, party is enabled again and like is
		// stored as 1.
		app.click(R.id.slid_setting_notify_recv);
		app.click(R.id.slid_setting_notify_type_like);
		assertTrue(app.view(R.id.slid_setting_notify_type_party).isEnabled());
		assertEquals(Integer.valueOf(1), NotifyService.getInstance().getSystemConfig().getNotifyTypeLike());

		// A temp image file with content stands for cached data. The clear must delete it and show
		// the success message.
		File cached = FileManager.createImgTempFile();
		FileUtil.bytes2File("picture".getBytes(), cached);
		app.click(R.id.slid_setting_data_clear);
		assertEquals(app.top().getString(R.string.pub_sys_data_clear_succ), alert());
		assertFalse(cached.exists());

		// The label shows the installed version 1.0 after a fixed prefix.
		assertEquals("当前版本: 1.0", ((TextView) app.view(R.id.slid_setting_version)).getText().toString());
		// With the store's release unchanged, the check answers with the no-newer-version message.
		app.click(R.id.slid_setting_version);
		assertEquals(app.top().getString(R.string.pub_sys_version_no), alert());
		// The old release version is kept so the finally block can restore it even if the click
		// throws.
		String released = server.store.releaseVersion;
		server.store.releaseVersion = "1.1";
		server.store.releaseUrl = "http://127.0.0.1/movie-1.1.apk";
		server.store.releaseInfo = "Faster start";
		try {
			app.click(R.id.slid_setting_version);
		} finally {
			server.store.releaseVersion = released;
		}
		// The title is pub_sys_version_yes formatted with "1.1", and the message is the store's
		// releaseInfo.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.top().getString(R.string.pub_sys_version_yes, "1.1"), shadowOf(dialog).getTitle().toString());
		assertEquals("Faster start", alert());
		// The positive button, once pending work has settled, must start an ACTION_VIEW intent
		// carrying the release URL.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.settle();
		Intent download = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://127.0.0.1/movie-1.1.apk", download.getDataString());
	}

	/** Logs in again on the login screen on top. */
	private static void logInAgain(App app) {
		// The login screen keeps the username filled, so only the password is typed.
		app.type(R.id.login_password, "pw");
		app.click(R.id.login_sign_in);
		assertTrue(app.follow() instanceof MainActivity);
	}

	/** A9: logout from the settings; push type 9000 logs out a running app, and notifies when it isn't running. */
	@Test
	public void logoutAndForcedLogout() {
		App app = settings("13870000901");
		// Logout must open LoginActivity with the mobile prefilled and the stored password gone.
		// peekNextStartedActivity reads without consuming, so null means nothing else was started
		// on the host.
		app.click(R.id.slid_setting_logout);
		assertTrue(app.follow() instanceof LoginActivity);
		assertEquals("13870000901", ((TextView) app.view(R.id.login_username)).getText().toString());
		assertNull(SharedFactory.getVal(R.string.shared_dir_user, R.string.shared_key_user_pwd));
		assertNull(shadowOf(host).peekNextStartedActivity());
		logInAgain(app);

		// Push text EMSG_0005 and custom type 9000. The same text later shows as the
		// notification's content.
		NFMessage msg = new NFMessage();
		msg.setPushMessage(EdIFCode.EMSG_0005);
		msg.putCustomData("type", 9000);
		// the push client hands each message on as a broadcast of the app's notify action
		Intent push = new Intent(WBNotifyService.getReceiverAction(host)).setPackage(host.getPackageName()).putExtra("MESSAGE_DATA", msg);
		// One running task with MainActivity at its base and top. The shadowed ActivityManager
		// reports it, so the receiver sees the app as running.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.numRunning = 1;
		task.baseActivity = task.topActivity = new ComponentName(host, MainActivity.class);
		ActivityManager am = (ActivityManager) host.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(task));
		// While running, the push must lead to LoginActivity and set the auto-login flag to false.
		host.sendBroadcast(push);
		app.settle();
		assertTrue(app.follow() instanceof LoginActivity);
		assertEquals(Boolean.FALSE, SharedFactory.getVal(R.string.shared_dir_user, R.string.shared_key_user_auto));
		logInAgain(app);

		// An empty task list makes the app look not running. The same push must then start no
		// activity and instead post notification 3, whose content intent opens StartPageActivity.
		shadowOf(am).setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
		host.sendBroadcast(push);
		app.settle();
		assertNull(shadowOf(host).peekNextStartedActivity());
		Notification shown = shadowOf((NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(3);
		assertEquals(EdIFCode.EMSG_0005, shadowOf(shown).getContentText().toString());
		assertEquals(StartPageActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
