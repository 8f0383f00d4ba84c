package me.welrotor.movie;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evsavo.util.Password;
import com.evsavo.util.db.BeanDao;
import com.evsavo.util.db.DBHelper;

import java.lang.reflect.Field;

import java.util.ArrayList;
import java.util.List;

import me.welrotor.movie.app.config.AppConfig;
import me.welrotor.movie.controller.ChatService;
import me.welrotor.movie.controller.LoginService;
import me.welrotor.movie.controller.NotifyService;
import me.welrotor.movie.controller.PartyService;
import me.welrotor.movie.controller.ResourceService;
import me.welrotor.movie.controller.VShowService;
import me.welrotor.movie.model.badge.BadgeManger;
import me.welrotor.movie.controller.UserCache;
import me.welrotor.movie.util.SharedFactory;
import me.welrotor.movie.view.pub.HomeTable;
import me.welrotor.movie.view.pub.MainActivity;
import me.welrotor.movie.view.pub.StartPageActivity;
import me.welrotor.movie.view.pub.TabActivity;
import me.welrotor.movie.view.util.ELoginType;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * Test helper: the app from its start, as the host runs it, against the backend stand-in. Keeps the
 * screens it brought up as a stack; the top one is what the user sees.
 */
public final class App {
	private final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();
	private final List<IntentForResult> starts = new ArrayList<IntentForResult>();

	private App() {
	}

	/**
	 * Readies the host for a test as a new process: the services (their user cache, badges and
	 * database) made in an earlier test stay bound to that test's app, so they are dropped and made
	 * anew for this test's app.
	 */
	public static void newProcess() {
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
	}

	/** Starts the stand-in, grants the manifest's permissions, launches StartPageActivity as the host does and follows it to the next screen. */
	public static App start() {
		return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), StartPageActivity.class));
	}

	/** The same with the intent that launches StartPageActivity: the launcher's, or a tapped notification's. */
	public static App start(Intent launcher) {
		Backend.server();
		Application application = RuntimeEnvironment.getApplication();
		try {
			shadowOf(application).grantPermissions(application.getPackageManager()
					.getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		App app = new App();
		app.push(Robolectric.buildActivity(StartPageActivity.class, launcher), new IntentForResult(launcher, -1));
		app.follow();
		return app;
	}

	/** As a new process (newProcess), registers an account (password "pw"), logs it in through LoginService, which stores the login, and marks the guide seen; gives its user id. */
	public static Long logIn(String mobile, String nickName) {
		newProcess();
		Backend.server();
		Backend.account("app-" + mobile, mobile, nickName);
		LoginService.getInstance().doLogin(mobile, Password.md5(mobile + "pw"), ELoginType.MOBILE);
		Backend.settle();
		SharedFactory.saveVal(R.string.shared_dir_user, R.string.shared_key_user_first_run, AppConfig.getInstance().getVersion());
		return LoginService.getInstance().getCurrentLongUserId();
	}

	/** A start with a stored login (logIn, then start): the top is MainActivity with its five tabs. */
	public static App main(String mobile, String nickName) {
		logIn(mobile, nickName);
		App app = start();
		assertTrue("on top: " + app.top(), app.top() instanceof MainActivity);
		return app;
	}

	/** The activity on top. */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T top() {
		return (T) screens.get(screens.size() - 1).get();
	}

	/** The current tab's activity of the MainActivity on top. */
	@SuppressWarnings("unchecked")
	public <T extends TabActivity> T tab() {
		return (T) ((MainActivity) top()).getCurrentActivity();
	}

	/** Taps the indicator of tab index (0 Dating, 1 Party, 2 VShow, 3 VChat, 4 Me) and gives its activity. */
	public <T extends TabActivity> T tab(int index) {
		HomeTable table = (HomeTable) top().findViewById(R.id.pub_tab);
		assertTrue(table.getTabWidget().getChildTabViewAt(index).performClick());
		settle();
		return tab();
	}

	/** The view with this id: in the current tab if a MainActivity is on top, else (or if not there) in the top window. */
	@SuppressWarnings("unchecked")
	public <V extends View> V view(int id) {
		View v = top() instanceof MainActivity ? tab().findViewById(id) : null;
		return (V) (v != null ? v : top().findViewById(id));
	}

	/** Taps the shown, enabled view with this id, then settles. */
	public void click(int id) {
		View v = view(id);
		assertNotNull("no view " + id, v);
		assertTrue("not tappable: " + v, v.isShown() && v.isEnabled());
		v.performClick();
		settle();
	}

	/** Types text into the text field with this id. */
	public void type(int id, String text) {
		((TextView) view(id)).setText(text);
	}

	/** Selects an item of the top screen's options menu as the host does (MainActivity hands it to its tab), then settles. */
	public void menu(int itemId) {
		Activity top = top();
		Menu menu = new RoboMenu(top);
		top.onCreateOptionsMenu(menu);
		top.onPrepareOptionsMenu(menu);
		MenuItem item = menu.findItem(itemId);
		assertNotNull("no menu item " + itemId + " on " + top, item);
		top.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
		settle();
	}

	/** Brings up the oldest activity started and not yet followed (from any screen or tab); it becomes the top. */
	public <T extends Activity> T follow() {
		Activity from = top();
		shadowOf(from).getNextStartedActivity();
		IntentForResult start = shadowOf(from).getNextStartedActivityForResult();
		assertNotNull("no activity was started", start);
		if ((start.intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
			for (ActivityController<? extends Activity> c : screens) {
				c.get().finish();
			}
		}
		Class<? extends Activity> cls;
		try {
			cls = Class.forName(start.intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		screens.get(screens.size() - 1).pause();
		push(Robolectric.buildActivity(cls, handed(start.intent)), start);
		return top();
	}

	/** Presses back on the top activity and settles (a finished screen's result goes back to the one below). */
	public <T extends Activity> T back() {
		top().onBackPressed();
		settle();
		return top();
	}

	/** Waits for the app's requests, runs the main looper and drops finished screens, handing each result to the screen below. */
	public void settle() {
		Backend.settle();
		for (int i = screens.size() - 1; i >= 0 && screens.size() > 1; i--) {
			ActivityController<? extends Activity> c = screens.get(i);
			if (!c.get().isFinishing() || i == screens.size() - 1 && shadowOf(c.get()).peekNextStartedActivity() != null) {
				continue; // a finished top that started another stays until follow() brings that up
			}
			IntentForResult start = starts.remove(i);
			screens.remove(i);
			if (i == screens.size()) {
				c.pause();
				ActivityController<? extends Activity> below = screens.get(i - 1);
				below.restart();
				if (start.requestCode >= 0) {
					Intent result = shadowOf(c.get()).getResultIntent();
					shadowOf(below.get()).receiveResult(start.intent, shadowOf(c.get()).getResultCode(), result == null ? null : handed(result));
				}
				below.resume();
				c.stop();
			}
			c.destroy();
			Backend.settle();
		}
	}

	/** An intent as the host hands it to another screen: a copy, its extras through a parcel. */
	public static Intent handed(Intent intent) {
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return copy;
	}

	/** Brings up a screen over the top one, which stops. */
	private void push(ActivityController<? extends Activity> c, IntentForResult start) {
		ActivityController<? extends Activity> below = screens.isEmpty() ? null : screens.get(screens.size() - 1);
		screens.add(c);
		starts.add(start);
		c.setup();
		if (below != null) {
			below.stop();
		}
		settle();
	}
}
