package me.welrotor.movie.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evsavo.util.Password;
import com.welrotor.http.constant.EAttentionType;
import com.welrotor.pub.model.bean.pub.GetInfoListIn;
import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.response.EdResp;
import com.welrotor.pub.model.bean.user.AttentionInfo;
import com.welrotor.pub.model.bean.user.UserCountInfo;
import com.welrotor.pub.model.bean.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

import me.welrotor.movie.Backend;
import me.welrotor.movie.controller.net.NetService;
import me.welrotor.movie.model.bean.UserFriend;
import me.welrotor.movie.view.util.ELoginType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Follows, counts, profile edits and follow lists through LoginService against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserRelationTest {
	private final LoginService login = LoginService.getInstance();
	/**
	 * Records answers on these codes: 4003 (follow), 4005 (counts) and 4006 (profile edit) are the
	 * ones read below.
	 */
	private final Backend.Answers answers = new Backend.Answers(4001, 4003, 4004, 4005, 4006);

	@Before
	public void register() {
		Backend.server();
		login.addCmdHandler(answers);
	}

	@After
	public void unregister() {
		login.removeHandler(answers);
	}

	/** A new account, logged in on this device. */
	private Long logIn(String mobile, String nickName) {
		// The account is registered from a device named setup. Login here uses the same password
		// form, md5 of the mobile plus "pw", that Backend.account registered.
		Backend.account("setup", mobile, nickName);
		login.doLogin(mobile, Password.md5(mobile + "pw"), ELoginType.MOBILE);
		Backend.settle();
		return login.getCurrentLongUserId();
	}

	private UserCountInfo counts(Long userId) {
		// The counts are taken from the last 4005 answer, so the request must be settled first, or
		// an earlier answer would be returned.
		login.doRefreshRelativeCount(userId);
		Backend.settle();
		return answers.last(4005).getRespMesssage();
	}

	@Test
	public void followThenCounts() {
		Long me = logIn("13800000101", "Me");
		String bee = Backend.account("device of bee", "13800000102", "Bee");
		Long beeId = Long.valueOf(bee);
		// Bee's user is requested before the follow, so the app knows her when getUser(beeId) is
		// read below.
		login.doRequestUser(beeId);
		Backend.settle();

		login.doAttentionUser(beeId, "Bee");
		Backend.settle();
		AttentionInfo follow = answers.last(4003).getRespMesssage();
		assertEquals(beeId, follow.getAttention_user());
		// The follow's pk_id is kept on the app's user as its attention id. doCancelAttentionUser
		// clears it at the end of the test.
		assertEquals(follow.getPk_id(), login.getUser(beeId).getAttentionId());
		UserCountInfo count = counts(beeId);
		assertEquals(Integer.valueOf(1), count.getFansCount());
		assertEquals(Integer.valueOf(EAttentionType.ATTENTION.getCode()), count.getAttetionType());
		assertEquals(Integer.valueOf(1), login.getUser(beeId).getFansCount());

		// Bee follows back from her own device: friends
		AttentionInfo back = new AttentionInfo();
		back.setAttention_user(me);
		// Backend.send returns its answer directly, so no settle is needed before the counts.
		Backend.send("device of bee", 4003, back);
		count = counts(me);
		assertEquals(Integer.valueOf(1), count.getAttentionCount());
		assertEquals(Integer.valueOf(1), count.getFansCount());
		// Mutual follows show as one follow, one fan and one friend, and Bee's type becomes
		// FRIEND.
		assertEquals(Integer.valueOf(1), count.getFriendCount());
		assertEquals(Integer.valueOf(EAttentionType.FRIEND.getCode()), counts(beeId).getAttetionType());

		login.doCancelAttentionUser(beeId);
		Backend.settle();
		assertNull(login.getUser(beeId).getAttentionId());
		assertEquals(Integer.valueOf(0), counts(beeId).getFansCount());
	}

	@Test
	public void profileEditIsSeenByOthers() {
		Long me = logIn("13800000201", "Max");
		UserInfo edit = new UserInfo();
		edit.setUserId(me.toString());
		edit.setSign("at the movies");
		login.doModifyUserInfo(edit);
		Backend.settle();
		UserInfo whole = answers.last(4006).getRespMesssage();
		assertEquals("Max", whole.getNickName());
		assertEquals("at the movies", login.getCurrentUser().getSign());

		GetInfoListIn ask = new GetInfoListIn();
		// Asks for me and for the id 999999, which no account here has, so exactly one user is
		// expected back.
		ask.setKeyID(me + ",999999");
		List<UserInfo> seen = Backend.send("another device", 4001, ask).getRespMesssageList();
		assertEquals(1, seen.size());
		assertEquals("at the movies", seen.get(0).getSign());
	}

	@Test
	public void followListsArePagedNewestFirst() {
		Long me = logIn("13800000301", "Star");
		List<String> followed = new ArrayList<String>();
		for (int i = 1; i <= 13; i++) {
			// The mobiles run from 13800000311 to 13800000323. Each new id goes to the front of
			// the list, so followed holds the newest first, the order the pages are expected in.
			followed.add(0, Backend.account("setup", "138000003" + (10 + i), "User " + i));
			login.doAttentionUser(Long.valueOf(followed.get(0)), "User " + i);
			Backend.settle();
		}

		// A page holds 12 ids: index 0 gives the 12 newest, index 12 gives the oldest one, and
		// index 13 gives none.
		assertEquals(followed.subList(0, 12), page(EAttentionType.ATTENTION, me, 0));
		assertEquals(followed.subList(12, 13), page(EAttentionType.ATTENTION, me, 12));
		assertEquals(new ArrayList<String>(), page(EAttentionType.ATTENTION, me, 13));
		// followed.get(12) is User 1, the first one followed, whose only fan is me.
		List<String> fans = page(EAttentionType.FANS, Long.valueOf(followed.get(12)), 0);
		assertEquals(1, fans.size());
		assertEquals(me.toString(), fans.get(0));
	}

	/** The ids in one page of a follow list, as the list screens load it. */
	private List<String> page(EAttentionType type, Long userId, int index) {
		final List<String> ids = new ArrayList<String>();
		// The ids are added inside the callback while settle runs, so the list is complete only
		// after it returns.
		login.doAttentionListWithType(type, userId, index, new NetService.CmdCallBack() {
			@Override
			protected void onCmdSucc(EdReq req, EdResp resp) {
				for (Object user : resp.getMessages()) {
					ids.add(((UserInfo) user).getUserId());
				}
			}
		});
		Backend.settle();
		return ids;
	}
}
