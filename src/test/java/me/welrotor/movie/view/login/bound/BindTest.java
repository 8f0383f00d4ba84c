/*
 * A visitor signs in, opens the profile editor and its bind screen, and binds a mobile number and
 * then a QQ account, with each step checked on the screen. The mobile bind is first tried with a
 * number that already has an account and is refused with the server's message. The test then reads
 * the server's store to confirm that one account holds the QQ id, answers the mobile number, and
 * keeps the new password's hash.
 */
package me.welrotor.movie.view.login.bound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.evsavo.util.Password;
import com.welrotor.http.constant.EdIFCode;
import com.welrotor.pub.model.bean.user.UserInfo;

import me.welrotor.movie.App;
import me.welrotor.movie.Backend;
import me.welrotor.movie.R;
import me.welrotor.movie.controller.LoginService;
import me.welrotor.movie.view.login.LoginTest;
import me.welrotor.movie.view.pub.MainActivity;
import me.welrotor.movie.view.pub.activity.user.UserModifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Server;

/** A6: a visitor binds a mobile number and a QQ account from the profile editor. */
@RunWith(RobolectricTestRunner.class)
public class BindTest {
	/**
	 * JUnit makes a new instance for each test, so this runs before the test body and gives the
	 * server whose store the test reads codes and accounts from.
	 */
	private final Server server = Backend.server();

	/**
	 * An unbound item shows an enabled button labelled login_bound; a bound one shows a disabled
	 * button labelled login_bounded.
	 */
	private static void assertBound(App app, int id, boolean bound) {
		Button button = app.view(id);
		assertEquals(!bound, button.isEnabled());
		assertEquals(app.top().getString(bound ? R.string.login_bounded : R.string.login_bound), button.getText().toString());
	}

	@Test
	public void bindMobileAndQQ() {
		String taken = "13870000601", mobile = "13870000602", qq = "QQ0123456789ABCDEF";
		// This number gets an account elsewhere, so it is the one a bind must refuse.
		Backend.account("other device", taken, "Ann");
		// Account type 2 is the QQ sign-in, as LoginTest's loop numbers the platforms; null means
		// no earlier account holds this id.
		UserInfo owner = server.store.findAccount(2, qq);
		if (owner != null) {
			// the stand-in's QQ sign-in gives one account; free it from an earlier test's user
			owner.setQq_openid(null);
		}
		App app = LoginTest.loginScreen();
		LoginTest.tapText(app, R.string.login_action_visitor);
		assertTrue(app.follow() instanceof MainActivity);
		app.tab(4);
		app.menu(R.id.me_modify);
		assertTrue(app.follow() instanceof UserModifyActivity);
		app.click(R.id.pub_user_home_base_third);
		assertTrue(app.follow() instanceof UserBindActivity);
		assertBound(app, R.id.pub_user_home_third_mobile, false);
		assertBound(app, R.id.pub_user_home_third_qq, false);

		app.click(R.id.pub_user_home_third_mobile);
		assertTrue(app.follow() instanceof BindMobileActivity);
		// The bind screen reuses the find-password field ids, but its commit button reads
		// login_bound.
		assertEquals(app.top().getString(R.string.login_bound), ((Button) app.view(R.id.find_pwd_commit)).getText().toString());
		app.type(R.id.find_pwd_user, mobile);
		app.click(R.id.find_pwd_req_code);
		app.type(R.id.find_pwd_code, server.store.codes.get(mobile).getVerifyCode());
		app.type(R.id.find_pwd_new, "secret");
		// The code was asked for the free number, then the field is switched to the taken one, so
		// the commit is refused with EMSG_0020 and the screen stays open.
		app.type(R.id.find_pwd_user, taken);
		app.click(R.id.find_pwd_commit);
		assertEquals(EdIFCode.EMSG_0020, ShadowToast.getTextOfLatestToast());
		app.type(R.id.find_pwd_user, mobile);
		app.click(R.id.find_pwd_commit);
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		assertTrue(app.top() instanceof UserBindActivity);
		assertBound(app, R.id.pub_user_home_third_mobile, true);

		// Tapping QQ binds at once and opens no further screen; WeChat stays unbound.
		app.click(R.id.pub_user_home_third_qq);
		assertBound(app, R.id.pub_user_home_third_qq, true);
		assertBound(app, R.id.pub_user_home_third_weixin, false);
		UserInfo me = server.store.users.get(LoginService.getInstance().getCurrentUserId());
		assertEquals(qq, me.getQq_openid());
		assertEquals(me, server.store.findAccount(0, mobile));
		// For example, this compares against the md5 of "13870000602secret".
		assertEquals(Password.md5(mobile + "secret"), me.getPassword());
	}
}
