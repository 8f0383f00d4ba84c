package me.welrotor.movie;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evsavo.util.L;
import com.evsavo.util.Password;
import com.evsavo.util.db.BaseBean;
import com.evsavo.util.thread.RunTask;
import com.welrotor.pub.model.bean.login.LoginInfoIn;
import com.welrotor.pub.model.bean.login.LoginInfoOut;
import com.welrotor.pub.model.bean.login.RandomPwdInfoIn;
import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.response.EdResp;
import com.welrotor.pub.model.bean.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

import me.welrotor.movie.controller.net.HttpRequest;
import me.welrotor.movie.controller.net.ICmdHandler;
import me.welrotor.movie.controller.net.ReqGroup;
import me.welrotor.movie.controller.net.ReqPair;
import stubs.server.Server;

/**
 * Test helper: the backend stand-in, started once, and a wait for the app's requests.
 */
public final class Backend {
	private Backend() {
	}

	public static Server server() {
		try {
			return Server.start();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Waits until every request the app sent has been answered and its result handled, running
	 * the main looper (paused under Robolectric) in between.
	 */
	public static void settle() {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (RunTask.pendingCount() == 0) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("requests still pending");
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Sends one request from another device (loginUuid) through the app's HttpRequest. */
	public static EdResp send(String device, int bipCode, BaseBean<?>... messages) {
		EdReq req = new EdReq();
		req.setLoginUuid(device);
		req.setBipCode(bipCode);
		req.setMessages(L.list(messages));
		return HttpRequest.getInstance().sendRequestList(req);
	}

	/** Registers a mobile account with password "pw" and logs the device in; gives the user id. */
	public static String account(String device, String mobile, String nickName) {
		RandomPwdInfoIn ask = new RandomPwdInfoIn(mobile);
		ask.setRegister(true);
		send(device, 1005, ask);
		UserInfo user = new UserInfo();
		user.setPhoneNum(mobile);
		user.setPassword(Password.md5(mobile + "pw"));
		user.setVerifyCode(Password.md5(server().store.codes.get(mobile).getVerifyCode()));
		user.setNickName(nickName);
		send(device, 1004, user);
		LoginInfoIn login = new LoginInfoIn();
		login.setUserName(mobile);
		login.setUserPwd(Password.md5(mobile + "pw"));
		LoginInfoOut out = send(device, 1001, login).getRespMesssage();
		return out.getUserId();
	}

	/** Records the answers a service hands to its screens, as a screen registered for the codes. */
	public static class Answers implements ICmdHandler {
		private final Integer[] codes;
		public final List<ReqPair> pairs = new ArrayList<ReqPair>();

		public Answers(Integer... codes) {
			this.codes = codes;
		}

		@Override
		public Integer[] getDealCmdID() {
			return codes;
		}

		@Override
		public void onCmd(ReqGroup group) {
			pairs.addAll(group);
		}

		/** The last answer to the code. */
		public EdResp last(int code) {
			for (int i = pairs.size() - 1; i >= 0; i--) {
				if (pairs.get(i).getRespCode() == code) {
					return pairs.get(i).getResponse();
				}
			}
			fail("no answer to " + code);
			return null;
		}
	}
}
