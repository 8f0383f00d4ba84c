package me.welrotor.movie.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.evsavo.util.FileUtil;
import com.evsavo.util.Password;
import com.welrotor.http.constant.EdIFCode;
import com.welrotor.pub.model.bean.pub.ResultInfo;
import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.response.EdResp;
import com.welrotor.pub.model.bean.user.UserInfo;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Collections;

import me.welrotor.movie.Backend;
import me.welrotor.movie.R;
import me.welrotor.movie.controller.net.NetService;
import me.welrotor.movie.model.bean.Resource;
import me.welrotor.movie.model.bean.UserFriend;
import me.welrotor.movie.util.FileManager;
import me.welrotor.movie.util.SharedFactory;
import me.welrotor.movie.view.pub.component.FrescoUtil;
import me.welrotor.movie.view.util.ELoginType;
import me.welrotor.movie.view.util.SysDataUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okio.Okio;

import stubs.server.Server;

/** Registration and login through LoginService and ResourceService against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private final Server server = Backend.server();
	private final LoginService login = LoginService.getInstance();
	/**
	 * Records the answers to the codes the calls below produce: 1005 from doGetVerifyCode, 1003
	 * from doRegistCheck, 1004 from doRegist and 1001 from doLogin.
	 */
	private final Backend.Answers answers = new Backend.Answers(1001, 1003, 1004, 1005);

	@Before
	public void register() {
		login.addCmdHandler(answers);
	}

	@After
	public void unregister() {
		// Removed after each test so the service obtained through getInstance does not keep
		// handing answers to this test's list.
		login.removeHandler(answers);
	}

	@Test
	public void registersThenLogsIn() throws IOException {
		String mobile = "13800000001";
		login.doGetVerifyCode(mobile);
		Backend.settle();
		assertTrue(answers.last(1005).isSuccess());
		String code = server.store.codes.get(mobile).getVerifyCode();

		login.doRegistCheck(mobile, code, "secret", "");
		Backend.settle();
		assertTrue(answers.last(1003).isSuccess());

		// the avatar, uploaded before the account is made
		byte[] picture = "picture bytes".getBytes();
		File file = FileManager.createImgTempFile();
		FileUtil.bytes2File(picture, file);
		// A one-element array lets the anonymous callback hand the key out, since a local it
		// captures must be effectively final.
		final String[] key = new String[1];
		ResourceService.getInstance().doUpLoadFile(new NetService.CmdCallBack() {
			@Override
			protected void onCmdSucc(EdReq req, EdResp resp) {
				key[0] = ((ResultInfo) resp.getRespMesssage()).getKeyId();
			}
		}, Resource.createInfo(file, 0));
		Backend.settle();
		assertArrayEquals(picture, server.store.fileData.get(key[0]));
		assertArrayEquals(picture, FileUtil.file2Bytes(FileManager.getFileByName(key[0])));

		UserInfo user = new UserInfo();
		user.setPhoneNum(mobile);
		user.setUserName(mobile);
		// The password is sent as the md5 of the mobile followed by the plain password, the same
		// form doLogin gets below. The verify code is sent as its md5.
		user.setPassword(Password.md5(mobile + "secret"));
		user.setVerifyCode(Password.md5(code));
		user.setNickName("Tom");
		user.setUserSex("1");
		user.setPic(key[0]);
		login.doRegist(user);
		Backend.settle();
		assertTrue(answers.last(1004).isSuccess());

		login.doLogin(mobile, Password.md5(mobile + "secret"), ELoginType.MOBILE);
		Backend.settle();
		assertTrue(answers.last(1001).isSuccess());
		String id = login.getCurrentUserId();
		assertEquals(id, server.store.sessions.get(login.getTokenId()));
		// A successful login leaves the user name and the auto-login flag in the user shared
		// preferences.
		assertEquals(mobile, SharedFactory.getVal(R.string.shared_dir_user, R.string.shared_key_user_name));
		assertEquals(Boolean.TRUE, SharedFactory.getVal(R.string.shared_dir_user, R.string.shared_key_user_auto));
		UserFriend me = login.getCurrentUser();
		assertEquals("Tom", me.getNickName());
		assertEquals(key[0], me.getPic());
		// the web host serves the avatar by user and by key
		assertArrayEquals(picture, get(FrescoUtil.getUserHeaderUrl(id, 1)));
		assertArrayEquals(picture, get(FrescoUtil.getImageUrl(key[0], 4)));
		// the system data that follows the login (1102)
		assertEquals(Collections.singletonList(server.setting.getProperty("web_server")), SysDataUtil.getWhitList());
	}

	/**
	 * Reads the whole body of a URL as an outside client would, without the app's own network
	 * code.
	 */
	private static byte[] get(Uri uri) throws IOException {
		return Okio.buffer(Okio.source(new URL(uri.toString()).openStream())).readByteArray();
	}

	@Test
	public void refusesWrongPasswordAndUnknownAccount() {
		String mobile = "13800000002";
		// The account is made from another device, so this device is not logged in when it tries.
		Backend.account("other device", mobile, "Ann");

		login.doLogin(mobile, Password.md5(mobile + "wrong"), ELoginType.MOBILE);
		Backend.settle();
		EdResp resp = answers.last(1001);
		// A known mobile with a wrong password gets ERR_0002 with its matching message.
		assertEquals(EdIFCode.ERR_0002, resp.getRespCode());
		assertEquals(EdIFCode.EMSG_0002, resp.getRespDesp());

		// An openid with no account gets ERR_0001 instead.
		login.doLogin("unknown-openid", null, ELoginType.WEIXIN);
		Backend.settle();
		assertEquals(EdIFCode.ERR_0001, answers.last(1001).getRespCode());
	}
}
