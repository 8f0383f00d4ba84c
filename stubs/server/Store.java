package stubs.server;

import com.evsavo.util.BeanUtil;
import com.evsavo.util.DateTime;
import com.welrotor.http.constant.EdIFCode;
import com.welrotor.pub.model.bean.evaluate.LikeInfo;
import com.welrotor.pub.model.bean.file.ResourceInfo;
import com.welrotor.pub.model.bean.login.VerifyCodeInfo;
import com.welrotor.pub.model.bean.pub.NotifyInfo;
import com.welrotor.pub.model.bean.user.AttentionInfo;
import com.welrotor.pub.model.bean.user.BrandInfoList;
import com.welrotor.pub.model.bean.user.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's state, in memory. Requests are answered one at a time on the API server's
 * dispatcher thread, so nothing here is locked but the notifications, which the push socket's
 * threads read too (under this store's lock).
 */
public class Store {
	private long lastId = 10000;

	/** users by id, with their credential (md5 of mobile and password) */
	public final Map<String, UserInfo> users = new LinkedHashMap<String, UserInfo>();
	/** loginUuid (the device token) to user id, bound at login */
	public final Map<String, String> sessions = new HashMap<String, String>();
	/** the last verify code sent to each mobile */
	public final Map<String, VerifyCodeInfo> codes = new HashMap<String, VerifyCodeInfo>();
	/** uploaded files by key, and their bytes */
	public final Map<String, ResourceInfo> files = new HashMap<String, ResourceInfo>();
	public final Map<String, byte[]> fileData = new HashMap<String, byte[]>();
	/** follows in the order made; the follower is the ownerUser */
	public final List<AttentionInfo> follows = new ArrayList<AttentionInfo>();
	/** likes in the order made; the ownerUser is the liked object's author (4005 counts them) */
	public final List<LikeInfo> likes = new ArrayList<LikeInfo>();

	/** notifications in the order made, for their recv_user (5000 hands each out once) */
	public final List<NotifyInfo> notifies = new ArrayList<NotifyInfo>();
	/** the push socket, told of each notification stored */
	PushArea push;

	/** the latest published build of the app (1101, 1001) */
	public String releaseVersion;
	public String releaseUrl;
	public String releaseInfo;
	/** system data (1102) */
	public String partyLabels = "电影,聚餐,运动,旅行";
	/** the brands each user likes and owns, by user id (4007; set by the staff, no request stores them) */
	public final Map<String, BrandInfoList> brands = new HashMap<String, BrandInfoList>();

	Store(String appVersion) {
		releaseVersion = appVersion;
	}

	/** A new numeric key, for users, files and follows alike. */
	public synchronized long nextId() {
		return ++lastId;
	}

	/** Stores a notification of the given type for a user; key1, key2 as the client reads them per type. */
	public synchronized NotifyInfo addNotify(Long recvUser, Long sendUser, int type, String content, String... keys) {
		NotifyInfo n = new NotifyInfo();
		n.setPk_id(nextId());
		n.setRecv_user(recvUser);
		n.setSend_user(sendUser);
		n.setNotifyType(type);
		n.setNotify_content(content);
		n.setKey1(keys.length > 0 ? keys[0] : null);
		n.setKey2(keys.length > 1 ? keys[1] : null);
		n.setCreate_date(new DateTime());
		notifies.add(n);
		push.added(n);
		return n;
	}

	/** The account of a login type (ELoginType code: 0 mobile, 1 WeChat, 2 QQ, 3 Sina, 4 visitor). */
	public UserInfo findAccount(Integer type, String name) {
		for (UserInfo u : users.values()) {
			String key;
			switch (type == null ? 0 : type) {
			case 0:
				key = u.getPhoneNum();
				break;
			case 1:
				key = u.getWx_openid();
				break;
			case 2:
				key = u.getQq_openid();
				break;
			case 3:
				key = u.getSina_openid();
				break;
			default:
				key = Integer.valueOf(4).equals(u.getUserType()) ? u.getUserName() : null;
			}
			if (name != null && name.equals(key)) {
				return u;
			}
		}
		return null;
	}

	/** A non-empty invite code names the inviting user by id. */
	public void checkInvite(String code) {
		if (code != null && code.length() > 0 && !users.containsKey(code)) {
			throw new Fail(EdIFCode.ERR_4001);
		}
	}

	/** The follow of one user on another, or null. */
	public AttentionInfo follow(String from, String to) {
		for (AttentionInfo a : follows) {
			if (a.getOwnerUser().equals(from) && a.getAttention_user().toString().equals(to)) {
				return a;
			}
		}
		return null;
	}

	/** A user as the viewer sees it: no credential, attentionId of the viewer's follow. */
	public UserInfo view(UserInfo user, String viewer) {
		UserInfo v = new UserInfo();
		BeanUtil.copyTo(user, v);
		v.setPassword(null);
		v.setVerifyCode(null);
		AttentionInfo a = viewer == null ? null : follow(viewer, user.getUserId());
		v.setAttentionId(a == null ? null : a.getPk_id());
		return v;
	}
}
