/*
 * Sends the app's account requests (verification codes, registration, login, binding, password
 * reset, version check, system data) and handles their replies. Each do-method fills a request
 * bean and passes it to sendRequest under an IF_ code. Replies come back through onCmd(ReqGroup),
 * which routes each pair by that code. A successful login stores the credentials in the user
 * shared store, prunes old local rows, saves the user, starts the notify listener and then
 * requests system data. autoLogin replays the stored credentials, and doLogout clears the password
 * and auto flag and releases the other services.
 */
package me.welrotor.movie.controller;

import com.welrotor.pub.model.bean.login.LoginInfoIn;
import com.welrotor.pub.model.bean.login.LoginInfoOut;
import com.welrotor.pub.model.bean.login.RandomPwdInfoIn;
import com.welrotor.pub.model.bean.pub.ResultInfo;
import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.response.EdResp;
import com.welrotor.pub.model.bean.user.UserBindInfo;
import com.welrotor.pub.model.bean.user.UserInfo;
import com.evsavo.util.DateTime;
import com.evsavo.util.L;
import com.evsavo.util.Password;
import com.evsavo.util.StringUtil;
import com.evsavo.util.db.BeanDao;

import me.welrotor.movie.R;
import me.welrotor.movie.app.WelroTorApp;
import me.welrotor.movie.controller.net.NetService;
import me.welrotor.movie.controller.net.ReqGroup;
import me.welrotor.movie.controller.net.ReqPair;
import me.welrotor.movie.model.badge.BadgeManger;
import me.welrotor.movie.model.bean.ChatMessage;
import me.welrotor.movie.model.bean.MessageData;
import me.welrotor.movie.model.bean.MyVShow;
import me.welrotor.movie.model.bean.Notify;
import me.welrotor.movie.model.bean.PartyLatestDB;
import me.welrotor.movie.model.bean.UserFriend;
import me.welrotor.movie.model.bean.VShow;
import me.welrotor.movie.util.SharedFactory;
import me.welrotor.movie.view.util.ELoginType;
import me.welrotor.movie.view.util.SysDataUtil;

public class LoginService extends AbstractService {
	private static LoginService instance = null;

	/**
	 * Lazily creates the single instance; the second null check inside the lock stops two threads
	 * that both saw null from each creating one.
	 */
	public static LoginService getInstance() {
		if (instance == null)
			synchronized (LoginService.class) {
				if (instance == null) {
					instance = new LoginService();
				}
			}
		return instance;

	}

	private LoginService() {

	}

	public void doGetVerifyCode(String mobileCode, boolean isRegister) {
		RandomPwdInfoIn random = new RandomPwdInfoIn();
		random.setUserName(mobileCode);
		random.setRegister(isRegister);
		sendRequest(IF_VERIFYCODE, random);
	}
	
	public void doGetVerifyCode(String mobileCode) {
		doGetVerifyCode(mobileCode, true);
	}

	/**
	 * The mobile number is both user name and phone, the password is sent as md5 of mobile
	 * followed by password (mobile "m", password "p" hashes "mp"), and the verify code is
	 * md5-hashed on its own.
	 */
	public void doRegistCheck(String mobile, String vericyCode, String password, String inviteCode) {
		UserInfo user = new UserInfo();
		user.setPhoneNum(mobile);
		user.setUserName(mobile);
		user.setPassword(Password.md5(mobile + password));
		user.setVerifyCode(Password.md5(vericyCode));
		user.setInviteCode(inviteCode);
		sendRequest(IF_REGVALIDCHK, user);
	}

	/**
	 * 註冊
	 */
	public void doRegist(UserInfo user) {
		sendRequest(IF_REGISTER, user);
	}

	public void doLogin(String id, String password, ELoginType loginType) {
		doLogin(null, id, password, loginType, false);
	}

	/**
	 * Returns false without sending anything when the auto flag is missing or false, no user name
	 * is stored, or the type is MOBILE with no stored password. Otherwise it sends the login and
	 * returns true at once, and the outcome reaches callBack. A stored type that maps to no
	 * ELoginType falls back to MOBILE, and non-mobile types may log in with an empty password.
	 */
	public boolean autoLogin(NetService.CmdCallBack callBack) {
		boolean z = true;
		SharedFactory sf = SharedFactory.getInstance(R.string.shared_dir_user);
		Boolean auto = (Boolean) sf.get(R.string.shared_key_user_auto);
		if (auto == null || !auto) {
			z = false;
		} else {
			String localUser = (String) sf.get(R.string.shared_key_user_name);
			if (L.isEmpty(localUser)) {
				z = false;
			} else {
				String localPwd = (String) sf.get(R.string.shared_key_user_pwd);
				Integer type = (Integer) sf.get(R.string.shared_key_user_type);
				ELoginType loginType = ELoginType.valueOfCode(type);
				if (loginType == null) {
					loginType = ELoginType.MOBILE;
				}
				if (loginType == ELoginType.MOBILE && L.isEmpty(localPwd)) {
					z = false;
				} else {
					LoginService.getInstance().doLogin(callBack, localUser, localPwd, loginType, true);
				}
			}
		}
		return z;
	}

	public void doLogin(final NetService.CmdCallBack callBack, final String id, final String password,
			final ELoginType loginType, final boolean autoLogin) {
		BeanDao.clearDao();
		LoginInfoIn login = new LoginInfoIn();
		login.setUserName(id);
		login.setUserPwd(password);
		login.setPwdType(0);
		// The boolean is sent as 1 or 0.
		login.setAutoLogin(autoLogin ? 1 : 0);
		login.setUserType(loginType.getCode());
		sendRequest(callBack, IF_LOGIN, login);
	}

	public void doBindUser(String id, ELoginType loginType, String password, String verifyCode) {
		UserBindInfo bindInfo = new UserBindInfo();
		bindInfo.setBindType(loginType.getCode());
		bindInfo.setBindId(id);
		bindInfo.setVerifyCode(verifyCode);
		bindInfo.setPassword(password);
		sendRequest(IF_USER_BIND, bindInfo);
	}

	/**
	 * Only the password and auto flag are cleared, so autoLogin returns false afterwards while the
	 * stored name and type remain. The notify listener is stopped before NotifyService is
	 * released.
	 */
	public void doLogout() {
		// 清理注册信息
		SharedFactory sf = SharedFactory.getInstance(R.string.shared_dir_user);
		sf.save(R.string.shared_key_user_pwd, null);
		sf.save(R.string.shared_key_user_auto, false);
		// 清理消息监听
		NotifyService.getInstance().stopNotifyListener();
		// 清理缓存
		userCache.clear();
		// 释放各服务
		getInstance().releaseService();
		VShowService.getInstance().releaseService();
		ChatService.getInstance().releaseService();
		PartyService.getInstance().releaseService();
		ResourceService.getInstance().releaseService();
		NotifyService.getInstance().releaseService();
	}

	/**
	 * 找回密码
	 */
	public void doFindPwdForUserName(String mobile, String pwd, String vericyCode) {
		LoginInfoIn param = new LoginInfoIn();
		param.setUserName(mobile);
		param.setUserPwd(pwd);
		param.setVerifyCode(vericyCode);
		sendRequest(IF_RESET_PWD, param);
	}

	public void doGetSystemData() {
		sendRequest(IF_SYS_DATA);
	}

	/**
	 * Deleting by the user's business key before saving keeps at most one row per user. Evicting
	 * userCache makes the next read reload the saved row, and a null argument is ignored.
	 */
	public void save(UserFriend uf) {
		if (uf != null) {
			BeanDao<UserFriend> dao = BeanDao.getDao(context, UserFriend.class);
			dao.deleteByBussinessKey(uf.getUserId());
			dao.save(uf);
			userCache.remove(uf.getUserLongId());
		}
	}

	public void checkVersion() {
		sendRequest(IF_CHECKVER, new LoginInfoIn());
	}

	/**
	 * Does nothing on failure. On success it stores the name, password and type exactly as they
	 * were sent in the request, which are the values autoLogin later replays.
	 */
	private void onLogin(EdReq req, EdResp resp) {
		if (resp.isSuccess()) {
			LoginInfoOut user = (LoginInfoOut) resp.getRespMesssage();
			LoginInfoIn in = (LoginInfoIn) req.getReqMesssage();

			SharedFactory sf = SharedFactory.getInstance(R.string.shared_dir_user);
			sf.save(R.string.shared_key_user_id, user.getUserId());
			sf.save(R.string.shared_key_user_name, in.getUserName());
			sf.save(R.string.shared_key_user_pwd, in.getUserPwd());
			sf.save(R.string.shared_key_user_auto, true);
			// An empty type leaves any previously stored type in place.
			if (!L.isEmpty(in.getUserType())) {
				sf.save(R.string.shared_key_user_type, in.getUserType());
			}
			// The prune runs before the new user row is saved, so that row is not hit by the
			// UserFriend prune rule.
			cleanCache();
			UserFriend uf = new UserFriend(user.getUserInfo());
			save(uf);

			NotifyService.getInstance().startNotifyListener();

			// 获取消息通知
			BeanDao<Notify> notifyDao = BeanDao.getDao(context, Notify.class);
			// Old upgrade notices and their badge are removed on every login and recreated only
			// when the server reports a version, so at most one such notice exists after login.
			notifyDao.deleteByWhere("notifyType = ? ", 9001); // 刪除系统升级提示
			BadgeManger.getBadgeManger().clearNotifyByType(9001);
			if (!StringUtil.isEmpty(user.getVersion())) {
				// 有待升级的版本，提示用户升级
				Notify tip = new Notify();
				String title = context.getString(R.string.pub_sys_version_yes, user.getVersion());
				tip.setNotify_content(title);
				tip.setNotifyType(9001);
				// key1 carries the download URL for the upgrade notice.
				tip.setKey1(user.getDownloadUrl());
				tip.setCreate_date(serverTime());
				BadgeManger.getBadgeManger().registBadge(Integer.valueOf(9001));
				notifyDao.save(tip);
			}
			WelroTorApp.synCookies();
			// System data is requested last, after the cookies are synced.
			doGetSystemData();
		}
	}

	/**
	 * The cutoff is now with 15 taken off its date field. Rows older than the cutoff go from the
	 * chat, message, show and party tables, along with user rows that have no addDate or an older
	 * updateDate.
	 */
	private void cleanCache() {
		DateTime now = new DateTime();
		now.setDate(now.getDate() - 15);
		getDao(ChatMessage.class).deleteByWhere("sendTime < ? ", now.getTime());
		getDao(MessageData.class).deleteByWhere("sendTime < ? ", now.getTime());
		getDao(MyVShow.class).deleteByWhere("submit_date < ? ", now.getTime());
		getDao(VShow.class).deleteByWhere("submit_date < ? ", now.getTime());
		getDao(PartyLatestDB.class).deleteByWhere("sendTime < ? ", now.getTime());
		getDao(UserFriend.class).deleteByWhere("addDate is null or updateDate < ? ", now.getTime());
	}

	/**
	 * The bind type selects which id field gets the new bind id. Any other type leaves the user
	 * unchanged but still saved. The current user is read even when the response failed.
	 */
	private void onUserBind(EdReq req, EdResp resp) {
		UserFriend user = getCurrentUser();
		UserBindInfo bindInfo = (UserBindInfo) req.getReqMesssage();
		if (resp.isSuccess()) {
			if (bindInfo.getBindType() == ELoginType.MOBILE.getCode()) {
				user.setPhoneNum(bindInfo.getBindId());
			} else if (bindInfo.getBindType() == ELoginType.WEIXIN.getCode()) {
				user.setWx_openid(bindInfo.getBindId());
			} else if (bindInfo.getBindType() == ELoginType.QQ.getCode()) {
				user.setQq_openid(bindInfo.getBindId());
			} else if (bindInfo.getBindType() == ELoginType.SINA.getCode()) {
				user.setSina_openid(bindInfo.getBindId());
			}
			save(user);
		}
	}

	@Override
	public void onCmd(ReqGroup pair) {
		super.onCmd(pair);
		for (ReqPair reqPair : pair) {
			onCmd(reqPair.getRequest(), reqPair.getResponse());
		}
	}

	/**
	 * System data is stored as the raw result message string. Failed replies and codes not listed
	 * here are ignored.
	 */
	protected void onCmd(EdReq req, EdResp resp) {
		switch (req.getBipCode()) {
		case IF_LOGIN:
			onLogin(req, resp);
			break;
		case IF_SYS_DATA:
			if (resp.isSuccess()) {
				ResultInfo res = (ResultInfo) resp.getRespMesssage();
				String data = res.getResultMessage();
				SysDataUtil.saveSys(data);
			}
			break;
		case IF_USER_BIND:
			onUserBind(req, resp);
			break;
		default:
			break;
		}
	}
}
