package stubs.server;

import com.evsavo.util.BeanUtil;
import com.evsavo.util.Password;
import com.evsavo.util.db.BaseBean;
import com.welrotor.http.constant.EdIFCode;
import com.welrotor.pub.model.bean.login.LoginInfoIn;
import com.welrotor.pub.model.bean.login.LoginInfoOut;
import com.welrotor.pub.model.bean.login.RandomPwdInfoIn;
import com.welrotor.pub.model.bean.login.VerifyCodeInfo;
import com.welrotor.pub.model.bean.user.UserBindInfo;
import com.welrotor.pub.model.bean.user.UserInfo;

import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Account codes: 1005 verify code, 1003 registration check, 1004 register, 1001 login,
 * 1008 reset password, 4009 bind. Passwords arrive as md5(mobile + password) and are kept so;
 * verify codes arrive as md5(code).
 */
public class AccountArea implements EdIFCode {
	/** how long a verify code is good for */
	private static final long CODE_LIFE = 10 * 60 * 1000L;

	private final Server server;
	private final Store store;
	private final Random random = new Random();

	AccountArea(Server server) {
		this.server = server;
		this.store = server.store;
		server.on(1005, this::verifyCode);
		server.on(1003, this::registerCheck);
		server.on(1004, this::register);
		server.on(1001, this::login);
		server.on(1008, this::resetPassword);
		server.on(4009, this::bind);
	}

	/** Keeps a new code for the mobile and prints it: the console stands in for the SMS gateway. */
	private List<BaseBean<?>> verifyCode(Call call) {
		RandomPwdInfoIn in = call.msg();
		String mobile = in.getUserName();
		if (mobile == null || !mobile.matches("1\\d{10}")) {
			throw new Fail(ERR_0014);
		}
		if (in.isRegister() && store.findAccount(0, mobile) != null) {
			throw new Fail(ERR_0016);
		}
		VerifyCodeInfo code = new VerifyCodeInfo(mobile, String.format("%06d", random.nextInt(1000000)));
		store.codes.put(mobile, code);
		System.out.println("[sms] " + mobile + ": " + code.getVerifyCode());
		return null;
	}

	private List<BaseBean<?>> registerCheck(Call call) {
		checkNewMobile(call.<UserInfo>msg());
		return null;
	}

	/** A mobile account once its code is checked; an account of a third-party sign-in or a visitor. */
	private List<BaseBean<?>> register(Call call) {
		UserInfo in = call.msg();
		int type = in.getUserType() == null ? 0 : in.getUserType();
		UserInfo user = new UserInfo();
		BeanUtil.copyTo(in, user);
		if (type == 0) {
			checkNewMobile(in);
			store.codes.remove(in.getPhoneNum());
		} else {
			if (store.findAccount(type, in.getUserId()) != null) {
				throw new Fail(ERR_0019);
			}
			setAccount(user, type, in.getUserId());
		}
		user.setUserId(String.valueOf(store.nextId()));
		user.setVerifyCode(null);
		store.users.put(user.getUserId(), user);
		return null;
	}

	/** Binds the device (loginUuid) to the account. */
	private List<BaseBean<?>> login(Call call) {
		LoginInfoIn in = call.msg();
		UserInfo user = store.findAccount(in.getUserType(), in.getUserName());
		if (user == null) {
			throw new Fail(ERR_0001);
		}
		boolean mobile = in.getUserType() == null || in.getUserType() == 0;
		if (mobile && (in.getUserPwd() == null || !in.getUserPwd().equalsIgnoreCase(user.getPassword()))) {
			throw new Fail(ERR_0002);
		}
		store.sessions.put(call.req.getLoginUuid(), user.getUserId());
		server.push.login(user.getUserId(), call.req.getLoginUuid());
		LoginInfoOut out = server.system.release(call.req.getVersion());
		out.setUserId(user.getUserId());
		out.setUserName(in.getUserName());
		out.setLoginUuid(call.req.getLoginUuid());
		out.setUserInfo(store.view(user, user.getUserId()));
		return Collections.singletonList(out);
	}

	private List<BaseBean<?>> resetPassword(Call call) {
		LoginInfoIn in = call.msg();
		UserInfo user = store.findAccount(0, in.getUserName());
		if (user == null) {
			throw new Fail(ERR_0001);
		}
		checkCode(in.getUserName(), in.getVerifyCode());
		store.codes.remove(in.getUserName());
		user.setPassword(in.getUserPwd());
		call.desp = "密码已重置";
		return null;
	}

	/** Binds a mobile (after its code, with its password) or a third-party account to the session user. */
	private List<BaseBean<?>> bind(Call call) {
		UserBindInfo in = call.msg();
		UserInfo user = call.user();
		UserInfo owner = store.findAccount(in.getBindType(), in.getBindId());
		if (owner != null && owner != user) {
			throw new Fail(ERR_0020);
		}
		if (in.getBindType() == 0) {
			checkCode(in.getBindId(), in.getVerifyCode());
			store.codes.remove(in.getBindId());
			user.setPassword(in.getPassword());
		}
		setAccount(user, in.getBindType(), in.getBindId());
		call.desp = "绑定成功";
		return null;
	}

	private void checkNewMobile(UserInfo in) {
		if (store.findAccount(0, in.getPhoneNum()) != null) {
			throw new Fail(ERR_0016);
		}
		checkCode(in.getPhoneNum(), in.getVerifyCode());
		store.checkInvite(in.getInviteCode());
	}

	private void checkCode(String mobile, String md5Code) {
		VerifyCodeInfo code = store.codes.get(mobile);
		if (code == null || !Password.md5(code.getVerifyCode()).equalsIgnoreCase(md5Code)) {
			throw new Fail(ERR_0015);
		}
		if (System.currentTimeMillis() - code.getAddDate().getTime() > CODE_LIFE) {
			throw new Fail(ERR_0003);
		}
	}

	private static void setAccount(UserInfo user, int type, String id) {
		switch (type) {
		case 0:
			user.setPhoneNum(id);
			break;
		case 1:
			user.setWx_openid(id);
			break;
		case 2:
			user.setQq_openid(id);
			break;
		case 3:
			user.setSina_openid(id);
			break;
		default:
			user.setUserName(id);
		}
	}
}
