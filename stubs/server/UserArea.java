package stubs.server;

import com.evsavo.util.BeanUtil;
import com.evsavo.util.DateTime;
import com.evsavo.util.db.BaseBean;
import com.welrotor.http.constant.EdIFCode;
import com.welrotor.pub.model.bean.evaluate.LikeInfo;
import com.welrotor.pub.model.bean.pub.GetInfoListIn;
import com.welrotor.pub.model.bean.user.AttentionInfo;
import com.welrotor.pub.model.bean.user.BrandInfoList;
import com.welrotor.pub.model.bean.user.UserCountInfo;
import com.welrotor.pub.model.bean.user.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Users and relations: 4001 profiles by id, 4002 follow lists, 4003 follow, 4004 unfollow,
 * 4005 counts (likes received on shows too), 4006 profile edit, 4007 brands, 4008 search. Each profile carries the
 * session user's follow on it as attentionId.
 */
public class UserArea implements EdIFCode {
	/** what users may change of their own profile */
	private static final String[] EDITABLE = { "nickName", "userJob", "sign", "userDesc", "inviteCode", "userBirthdy",
			"constellation", "pic", "userBg", "userSex" };

	private final Store store;

	UserArea(Server server) {
		this.store = server.store;
		server.on(4001, this::byIds);
		server.on(4002, this::relations);
		server.on(4003, this::follow);
		server.on(4004, this::unfollow);
		server.on(4005, this::counts);
		server.on(4006, this::modify);
		server.on(4007, this::brands);
		server.on(4008, this::search);
	}

	/** keyID: ids joined by ","; unknown ids are left out. */
	private List<BaseBean<?>> byIds(Call call) {
		GetInfoListIn in = call.msg();
		List<BaseBean<?>> out = new ArrayList<BaseBean<?>>();
		for (String id : in.getKeyID().split(",")) {
			UserInfo user = store.users.get(id.trim());
			if (user != null) {
				out.add(store.view(user, call.userId()));
			}
		}
		return out;
	}

	/** keyType 1: the users keyID follows; 2: the users following keyID. Newest follow first. */
	private List<BaseBean<?>> relations(Call call) {
		GetInfoListIn in = call.msg();
		boolean following = in.getKeyType() == 1;
		List<UserInfo> users = new ArrayList<UserInfo>();
		for (int i = store.follows.size() - 1; i >= 0; i--) {
			AttentionInfo a = store.follows.get(i);
			String from = a.getOwnerUser(), to = a.getAttention_user().toString();
			if ((following ? from : to).equals(in.getKeyID())) {
				users.add(store.users.get(following ? to : from));
			}
		}
		return page(users, in, call.userId(), 20);
	}

	/** Follows the user, or answers the follow made before; a new follow notifies the followed user (3001). */
	private List<BaseBean<?>> follow(Call call) {
		AttentionInfo in = call.msg();
		String me = call.user().getUserId();
		String target = String.valueOf(in.getAttention_user());
		if (!store.users.containsKey(target)) {
			throw new Fail(ERR_0001);
		}
		AttentionInfo a = store.follow(me, target);
		if (a == null) {
			a = new AttentionInfo();
			a.setPk_id(store.nextId());
			a.setAttention_user(in.getAttention_user());
			a.setNick_name(in.getNick_name());
			a.setAttention_date(new DateTime());
			a.setOwnerUser(me);
			store.follows.add(a);
			store.addNotify(in.getAttention_user(), Long.valueOf(me), 3001, call.user().getNickName() + " 关注了你");
		}
		return Collections.singletonList(a);
	}

	private List<BaseBean<?>> unfollow(Call call) {
		AttentionInfo in = call.msg();
		store.follows.remove(store.follow(call.user().getUserId(), String.valueOf(in.getAttention_user())));
		AttentionInfo out = new AttentionInfo();
		out.setAttention_user(in.getAttention_user());
		return Collections.singletonList(out);
	}

	/** attetionType is seen from the session user: 1 follows them, 2 followed by them, 3 both. */
	private List<BaseBean<?>> counts(Call call) {
		GetInfoListIn in = call.msg();
		String id = in.getKeyID(), me = call.userId();
		if (!store.users.containsKey(id)) {
			throw new Fail(ERR_0001);
		}
		int following = 0, fans = 0, friends = 0;
		for (AttentionInfo a : store.follows) {
			String to = a.getAttention_user().toString();
			if (a.getOwnerUser().equals(id)) {
				following++;
				friends += store.follow(to, id) == null ? 0 : 1;
			}
			fans += to.equals(id) ? 1 : 0;
		}
		UserCountInfo count = new UserCountInfo();
		count.setAttentionCount(following);
		count.setFansCount(fans);
		count.setFriendCount(friends);
		int likes = 0;
		for (LikeInfo l : store.likes) {
			likes += id.equals(l.getOwnerUser()) ? 1 : 0;
		}
		count.setLikeCount(likes);
		count.setAttetionType(me == null ? 0 : (store.follow(me, id) == null ? 0 : 1) | (store.follow(id, me) == null ? 0 : 2));
		return Collections.singletonList(count);
	}

	/** Changes the fields given, and answers the whole profile. */
	private List<BaseBean<?>> modify(Call call) {
		UserInfo in = call.msg();
		UserInfo me = call.user();
		if (!me.getUserId().equals(in.getUserId())) {
			throw new Fail(ERR_0009);
		}
		store.checkInvite(in.getInviteCode());
		for (String field : EDITABLE) {
			Object val = BeanUtil.getFieldVal(in, field);
			if (val != null) {
				BeanUtil.setFieldVal(me, field, val);
			}
		}
		return Collections.singletonList(store.view(me, me.getUserId()));
	}

	/** The brands the staff set for a known user; none set, both lists empty. */
	private List<BaseBean<?>> brands(Call call) {
		GetInfoListIn in = call.msg();
		if (!store.users.containsKey(in.getKeyID())) {
			throw new Fail(ERR_0001);
		}
		BrandInfoList brands = store.brands.get(in.getKeyID());
		return Collections.singletonList(brands == null ? new BrandInfoList() : brands);
	}

	/** By user id, mobile, or a part of the nickname. */
	private List<BaseBean<?>> search(Call call) {
		GetInfoListIn in = call.msg();
		String key = in.getKeyID().toLowerCase();
		List<UserInfo> found = new ArrayList<UserInfo>();
		for (UserInfo u : store.users.values()) {
			if (key.equals(u.getUserId()) || key.equals(u.getPhoneNum())
					|| u.getNickName() != null && u.getNickName().toLowerCase().contains(key)) {
				found.add(u);
			}
		}
		return page(found, in, call.userId(), 15);
	}

	/** pageSize users from beginIndex. */
	private List<BaseBean<?>> page(List<UserInfo> users, GetInfoListIn in, String viewer, int defaultSize) {
		int begin = in.getBeginIndex() == null ? 0 : in.getBeginIndex();
		int size = in.getPageSize() == null ? defaultSize : in.getPageSize();
		List<BaseBean<?>> out = new ArrayList<BaseBean<?>>();
		for (int i = begin; i < users.size() && i < begin + size; i++) {
			out.add(store.view(users.get(i), viewer));
		}
		return out;
	}
}
