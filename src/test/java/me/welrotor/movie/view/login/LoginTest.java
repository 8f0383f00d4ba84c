package me.welrotor.movie.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.evsavo.view.dialog.Progress;
import com.welrotor.http.constant.EdIFCode;
import com.welrotor.pub.model.bean.user.UserInfo;

import me.welrotor.movie.App;
import me.welrotor.movie.Backend;
import me.welrotor.movie.R;
import me.welrotor.movie.app.config.AppConfig;
import me.welrotor.movie.controller.LoginService;
import me.welrotor.movie.util.SharedFactory;
import me.welrotor.movie.view.pub.GuidePageActivity;
import me.welrotor.movie.view.pub.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Server;

/** A1-A3 and A5: the login screen, the automatic login, the third-party and visitor sign-in, the password reset. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private final Server server = Backend.server();

	/** A start with the guide seen and no stored login: the login screen. */
	public static App loginScreen() {
		SharedFactory.saveVal(R.string.shared_dir_user, R.string.shared_key_user_first_run, AppConfig.getInstance().getVersion());
		App app = App.start();
		assertTrue("on top: " + app.top(), app.top() instanceof LoginActivity);
		return app;
	}

	private static String error(App app, int id) {
		CharSequence error = ((TextView) app.view(id)).getError();
		return error == null ? null : error.toString();
	}

	/** Taps the view that shows this text, as the links without an id are found, then settles. */
	public static void tapText(App app, int textId) {
		withText(app.top().getWindow().getDecorView(), app.top().getString(textId)).performClick();
		app.settle();
	}

	private static View withText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** A1: empty fields are marked, a wrong password shows the server's text, the right one opens the main screen. */
	@Test
	public void mobileAndPassword() {
		String mobile = "13870000101";
		Backend.account("other device", mobile, "Ann");
		App app = loginScreen();
		app.click(R.id.login_sign_in);
		String required = app.top().getString(R.string.login_error_field_required);
		assertEquals(required, error(app, R.id.login_username));
		assertEquals(required, error(app, R.id.login_password));

		app.type(R.id.login_username, mobile);
		app.type(R.id.login_password, "wrong");
		((TextView) app.view(R.id.login_password)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		app.settle();
		assertEquals(EdIFCode.EMSG_0002, ShadowToast.getTextOfLatestToast());
		assertTrue(app.view(R.id.login_sign_in).isEnabled());

		app.type(R.id.login_password, "pw");
		app.click(R.id.login_sign_in);
		assertTrue(app.follow() instanceof MainActivity);
		assertEquals(server.store.findAccount(0, mobile).getUserId(), server.store.sessions.get(LoginService.getInstance().getTokenId()));
	}

	/** A1: the screen rebuilt while signing in (as on a turn) shows the progress again. */
	@Test
	public void rebuiltWhileSigningIn() {
		loginScreen();
		ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
		screen.get().showProgress();
		shadowOf(Looper.getMainLooper()).idle();
		screen.recreate();
		assertTrue(screen.get().getFragmentManager().getFragments().get(0) instanceof Progress);
	}

	/** A2: with a stored login, the boot receiver and the login screen (reached through the guide of a new version) log in again. */
	@Test
	public void storedLogin() {
		String user = String.valueOf(App.logIn("13870000201", "Bob"));
		String device = LoginService.getInstance().getTokenId();
		server.store.sessions.remove(device);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Backend.settle();
		assertEquals(user, server.store.sessions.get(device));

		server.store.sessions.remove(device);
		SharedFactory.saveVal(R.string.shared_dir_user, R.string.shared_key_user_first_run, "0.9");
		App app = App.start();
		assertTrue(app.top() instanceof GuidePageActivity);
		((ViewPager) app.view(R.id.pub_guide_page)).setCurrentItem(2);
		app.settle();
		app.click(R.id.app_guide_check);
		app.click(R.id.app_guide_go);
		assertTrue(app.follow() instanceof LoginActivity);
		assertEquals("13870000201", ((TextView) app.view(R.id.login_username)).getText().toString());
		assertTrue(app.follow() instanceof MainActivity);
		assertEquals(user, server.store.sessions.get(device));
	}

	/** A3: WeChat, QQ, Sina and visitor: an account the stand-in doesn't know is registered with the platform's profile, then logged in. */
	@Test
	public void platformsAndVisitor() {
		int[] buttons = {R.id.login_sign_in_wx, R.id.login_sign_in_qq, R.id.login_sign_in_sina};
		String device = LoginService.getInstance().getTokenId();
		String[] ids = {"wx_openid_10001", "QQ0123456789ABCDEF", "2000000001", device};
		String[] names = {"微信用户", "QQ用户", "微博用户", "游客" + device.substring(0, 4)};
		// the platforms' sexes (WeChat 1 male, QQ 女, Sina as given) in the app's codes: 1 male, 2 female
		String[] sexes = {"1", "2", "1", "1"};
		for (int type = 1; type <= 4; type++) {
			server.store.users.values().remove(server.store.findAccount(type, ids[type - 1]));
			App app = loginScreen();
			if (type < 4) {
				app.click(buttons[type - 1]);
			} else {
				tapText(app, R.string.login_action_visitor);
			}
			assertTrue(app.follow() instanceof MainActivity);
			UserInfo account = server.store.findAccount(type, ids[type - 1]);
			assertEquals(names[type - 1], account.getNickName());
			assertEquals(sexes[type - 1], account.getUserSex());
			assertEquals(account.getUserId(), server.store.sessions.get(device));
			LoginService.getInstance().doLogout();
		}
	}

	/** A5: a forgotten password is reset with a verify code (a wrong code shows the server's text), then the new one logs in. */
	@Test
	public void resetPassword() {
		String mobile = "13870000501";
		Backend.account("other device", mobile, "Ann");
		App app = loginScreen();
		tapText(app, R.string.login_forget_pwd);
		assertTrue(app.follow() instanceof FindPwdActivity);
		app.type(R.id.find_pwd_user, mobile);
		app.click(R.id.find_pwd_req_code);
		String code = server.store.codes.get(mobile).getVerifyCode();
		app.type(R.id.find_pwd_code, code.equals("000000") ? "111111" : "000000");
		app.type(R.id.find_pwd_new, "new secret");
		app.click(R.id.find_pwd_commit);
		assertEquals(EdIFCode.EMSG_0015, ShadowToast.getTextOfLatestToast());
		app.type(R.id.find_pwd_code, code);
		app.click(R.id.find_pwd_commit);
		assertEquals("密码已重置", ShadowToast.getTextOfLatestToast());
		assertTrue(app.top() instanceof LoginActivity);

		app.type(R.id.login_username, mobile);
		app.type(R.id.login_password, "new secret");
		app.click(R.id.login_sign_in);
		assertTrue(app.follow() instanceof MainActivity);
	}
}
