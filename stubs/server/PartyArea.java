package stubs.server;

import com.evsavo.util.BeanUtil;
import com.evsavo.util.DateTime;
import com.evsavo.util.db.BaseBean;
import com.welrotor.http.constant.EdIFCode;
import com.welrotor.http.constant.IMsgType;
import com.welrotor.pub.model.bean.chat.GroupInfo;
import com.welrotor.pub.model.bean.chat.GroupMemInfo;
import com.welrotor.pub.model.bean.chat.MessageInfo;
import com.welrotor.pub.model.bean.pub.GetInfoListIn;
import com.welrotor.pub.model.bean.pub.LocationInfo;
import com.welrotor.pub.model.bean.user.UserInfo;
import com.welrotor.pub.model.bean.vparty.PartyInfo;
import com.welrotor.pub.model.bean.vparty.PartyLatest;
import com.welrotor.pub.model.bean.vparty.PartyMemberInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Parties: 6001 publish, 6002 modify, 6003 cancel, 6004 visit, 6005 official, 6016 public and
 * 6014 my parties (paged by modifyDate), 6019 search, 6018 one party, 6010 members, 6011 join,
 * 6017 audit, 6020 invite, 6006 and 6009 news and message-board posts; 5012 and 5013 the party's
 * chat group, a group of the chat area. A party is published waiting for the admin's audit (status "00", see
 * {@link #audit}); its sender is its first approved member. Joining needs the sender's audit,
 * unless the sender invited the user. Official parties are those of accounts with a negative
 * userLevel; the lists show public parties (type 1) past the admin's audit.
 */
public class PartyArea implements EdIFCode {
	private static final String WAIT = "00", APPROVED = "01", INVITED = "04";
	/** what a sender sets on publish and may change later */
	private static final String[] EDITABLE = { "title", "partyLabel", "detail", "startDate", "endDate", "applyEndDate",
			"location", "city", "type", "memCountLimit", "personalFee", "feeFlag", "cover", "pic" };

	private final Store store;
	/** parties by id, in the order published */
	final Map<Long, PartyInfo> parties = new LinkedHashMap<Long, PartyInfo>();
	/** memberships, in the order made */
	private final List<PartyMemberInfo> members = new ArrayList<PartyMemberInfo>();
	/** posts in the order sent; a deleted one stays with dr 0 and its deletion time as updateDate */
	private final List<PartyLatest> latests = new ArrayList<PartyLatest>();
	/** visits per party */
	private final Map<Long, Integer> visits = new HashMap<Long, Integer>();
	/** the chat group of each party, by party id; the chat area keeps it with the other groups */
	private final Map<Long, GroupInfo> groups = new HashMap<Long, GroupInfo>();
	private final ChatArea chat;
	private long clock;

	PartyArea(Server server) {
		this.store = server.store;
		this.chat = server.chat;
		server.on(6001, this::publish);
		server.on(6002, this::modify);
		server.on(6003, this::cancel);
		server.on(6004, this::visit);
		server.on(6005, call -> byTime(call, p -> listed(p) && official(p)));
		server.on(6016, call -> byTime(call, p -> listed(p) && !official(p)));
		server.on(6014, this::mine);
		server.on(6019, this::search);
		server.on(6018, this::one);
		server.on(6010, this::members);
		server.on(6011, this::join);
		server.on(6017, this::approve);
		server.on(6020, this::invite);
		server.on(6006, this::post);
		server.on(6009, this::posts);
		server.on(5012, this::group);
		server.on(5013, this::joinGroup);
	}

	/** The admin's audit of a published party: its new status ("01" running, "02" refused). */
	public void audit(Long partyId, String status) {
		PartyInfo p = party(partyId);
		p.setStatus(status);
		p.setModifyDate(now());
	}

	/** The admin removes a post; 6009 then hands its deletion to those who have it. */
	public void deletePost(Long postId) {
		for (PartyLatest l : latests) {
			if (l.getPk_id().equals(postId)) {
				l.setDr(0);
				l.setUpdateDate(now());
			}
		}
	}

	/** A time after every one given before, so that paging and sync by time never tie. */
	private DateTime now() {
		clock = Math.max(System.currentTimeMillis(), clock + 1);
		return new DateTime(clock);
	}

	/** The stored party, for the admin's changes (its web pages: applyUrl, productUrl, payStatus). */
	public PartyInfo party(Long id) {
		PartyInfo p = id == null ? null : parties.get(id);
		if (p == null) {
			throw new Fail(ERR_3001);
		}
		return p;
	}

	/** The party, when the caller sent it. */
	private PartyInfo own(Long id, Call call) {
		PartyInfo p = party(id);
		if (!p.getSender().toString().equals(call.user().getUserId())) {
			throw new Fail(ERR_3012);
		}
		return p;
	}

	private PartyMemberInfo membership(Long partyId, Object userId) {
		for (PartyMemberInfo m : members) {
			if (m.getPartyId().equals(partyId) && m.getMemberId().toString().equals(String.valueOf(userId))) {
				return m;
			}
		}
		return null;
	}

	private List<PartyMemberInfo> approved(Long partyId) {
		List<PartyMemberInfo> out = new ArrayList<PartyMemberInfo>();
		for (PartyMemberInfo m : members) {
			if (m.getPartyId().equals(partyId) && APPROVED.equals(m.getMemberStatus())) {
				out.add(m);
			}
		}
		return out;
	}

	private PartyMemberInfo addMember(PartyInfo p, Long userId, String status) {
		PartyMemberInfo m = new PartyMemberInfo();
		m.setPk_id(store.nextId());
		m.setPartyId(p.getPk_id());
		m.setMemberId(userId);
		m.setMemberStatus(status);
		m.setPayStatus("0");
		members.add(m);
		return m;
	}

	private void checkRoom(PartyInfo p) {
		Integer limit = p.getMemCountLimit();
		if (limit != null && limit > 0 && approved(p.getPk_id()).size() >= limit) {
			throw new Fail(ERR_3007);
		}
	}

	private String nick(Object userId) {
		UserInfo u = store.users.get(String.valueOf(userId));
		return u == null ? "" : u.getNickName();
	}

	private void notify(Long to, Call call, int type, String text, PartyInfo p) {
		String id = p.getPk_id().toString();
		store.addNotify(to, Long.valueOf(call.userId()), type, text + p.getTitle(), id, id);
	}

	private boolean official(PartyInfo p) {
		UserInfo u = store.users.get(p.getSender().toString());
		return u != null && u.getUserLevel() != null && u.getUserLevel().startsWith("-");
	}

	/** Public, and past the admin's audit. */
	private boolean listed(PartyInfo p) {
		return !WAIT.equals(p.getStatus()) && !"02".equals(p.getStatus()) && Integer.valueOf(1).equals(p.getType());
	}

	/** The party as the viewer sees it: own member status, approved count and the first five of them. */
	private PartyInfo view(PartyInfo p, String viewer) {
		PartyInfo v = new PartyInfo();
		BeanUtil.copyTo(p, v);
		v.setMemList(null);
		PartyMemberInfo m = viewer == null ? null : membership(p.getPk_id(), viewer);
		v.setSelfStatus(m == null ? null : m.getMemberStatus());
		List<PartyMemberInfo> in = approved(p.getPk_id());
		List<String> top = new ArrayList<String>();
		for (int i = 0; i < in.size() && i < 5; i++) {
			top.add(in.get(i).getMemberId().toString());
		}
		v.setMemCount(in.size());
		v.setOtherInfo("{\"memCount\":" + in.size() + "}");
		v.setTopMemIdList(top.isEmpty() ? null : String.join(",", top));
		return v;
	}

	private List<BaseBean<?>> views(List<PartyInfo> found, Integer begin, Integer size, String viewer) {
		int from = begin == null ? 0 : begin, to = size == null ? found.size() : from + size;
		List<BaseBean<?>> out = new ArrayList<BaseBean<?>>();
		for (int i = from; i < found.size() && i < to; i++) {
			out.add(view(found.get(i), viewer));
		}
		return out;
	}

	private void copyEditable(PartyInfo from, PartyInfo to) {
		for (String field : EDITABLE) {
			Object val = BeanUtil.getFieldVal(from, field);
			if (val != null) {
				BeanUtil.setFieldVal(to, field, val);
			}
		}
	}

	/** Invites the users who have no membership yet. */
	private void invite(PartyInfo p, List<PartyMemberInfo> list, Call call) {
		for (PartyMemberInfo m : list == null ? Collections.<PartyMemberInfo>emptyList() : list) {
			if (store.users.containsKey(String.valueOf(m.getMemberId())) && membership(p.getPk_id(), m.getMemberId()) == null) {
				addMember(p, m.getMemberId(), INVITED);
				notify(m.getMemberId(), call, 4001, nick(call.userId()) + "邀请您参加活动：", p);
			}
		}
	}

	private List<BaseBean<?>> publish(Call call) {
		PartyInfo in = call.msg();
		PartyInfo p = new PartyInfo();
		copyEditable(in, p);
		p.setPk_id(store.nextId());
		p.setSender(Long.valueOf(call.user().getUserId()));
		p.setStatus(WAIT);
		p.setCreateDate(now());
		p.setModifyDate(p.getCreateDate());
		parties.put(p.getPk_id(), p);
		addMember(p, p.getSender(), APPROVED);
		invite(p, in.getMemList(), call);
		return null;
	}

	private List<BaseBean<?>> modify(Call call) {
		PartyInfo in = call.msg();
		PartyInfo p = own(in.getPk_id(), call);
		if (!new DateTime().before(p.getStartDate())) {
			throw new Fail(ERR_3008);
		}
		copyEditable(in, p);
		p.setModifyDate(now());
		invite(p, in.getMemList(), call);
		return null;
	}

	/** The party stays, aborted; its members are told. */
	private List<BaseBean<?>> cancel(Call call) {
		PartyInfo in = call.msg();
		PartyInfo p = own(in.getPk_id(), call);
		if (!new DateTime().before(p.getStartDate())) {
			throw new Fail(ERR_3009);
		}
		p.setStatus("05");
		p.setModifyDate(now());
		for (PartyMemberInfo m : approved(p.getPk_id())) {
			if (!m.getMemberId().equals(p.getSender())) {
				notify(m.getMemberId(), call, 4001, "活动已取消：", p);
			}
		}
		return null;
	}

	private List<BaseBean<?>> visit(Call call) {
		PartyInfo in = call.msg();
		visits.merge(party(in.getPk_id()).getPk_id(), 1, Integer::sum);
		return null;
	}

	/**
	 * Newest modified first, pageSize of them: direction 1 older than lastTime, direction 0 newer
	 * (all without lastTime).
	 */
	private List<BaseBean<?>> byTime(Call call, Predicate<PartyInfo> which) {
		GetInfoListIn in = call.msg();
		DateTime last = in.getLastTime();
		boolean older = Integer.valueOf(1).equals(in.getSearchDirect());
		List<PartyInfo> found = new ArrayList<PartyInfo>();
		for (PartyInfo p : parties.values()) {
			if (which.test(p) && (last == null || (older ? p.getModifyDate().before(last) : p.getModifyDate().after(last)))) {
				found.add(p);
			}
		}
		found.sort(Comparator.comparing(PartyInfo::getModifyDate).reversed());
		return views(found, 0, in.getPageSize(), call.userId());
	}

	/** Sent by the caller or with a membership of the caller; keyType 0 official, 1 personal. */
	private List<BaseBean<?>> mine(Call call) {
		GetInfoListIn in = call.msg();
		String me = call.user().getUserId();
		return byTime(call, p -> membership(p.getPk_id(), me) != null
				&& (in.getKeyType() == null || official(p) == (in.getKeyType() == 0)));
	}

	/**
	 * Listed parties by keyType (0 official, 1 personal), keyword (title, detail, label), city
	 * (prefix), label (cond1) and start in [cond2, cond3); cond4 orders: 1 earliest start, 2 latest
	 * start, 3 farthest, 4 nearest to latitude/longitude.
	 */
	private List<BaseBean<?>> search(Call call) {
		GetInfoListIn in = call.msg();
		String key = in.getKeyID() == null ? "" : in.getKeyID();
		List<PartyInfo> found = new ArrayList<PartyInfo>();
		for (PartyInfo p : parties.values()) {
			long start = p.getStartDate().getTime();
			if (listed(p) && (in.getKeyType() == null || official(p) == (in.getKeyType() == 0))
					&& (has(p.getTitle(), key) || has(p.getDetail(), key) || has(p.getPartyLabel(), key))
					&& (empty(in.getCity()) || p.getCity() != null && p.getCity().startsWith(in.getCity()))
					&& (empty(in.getCond1()) || in.getCond1().equals(p.getPartyLabel()))
					&& (empty(in.getCond2()) || start >= Long.parseLong(in.getCond2()))
					&& (empty(in.getCond3()) || start < Long.parseLong(in.getCond3()))) {
				found.add(p);
			}
		}
		String order = in.getCond4() == null ? "2" : in.getCond4();
		Comparator<PartyInfo> by = order.compareTo("3") < 0 ? Comparator.comparing(PartyInfo::getStartDate)
				: Comparator.comparingDouble(p -> distance(p, in));
		found.sort("1".equals(order) || "4".equals(order) ? by : by.reversed());
		return views(found, in.getBeginIndex(), in.getPageSize(), call.userId());
	}

	private static boolean has(String text, String key) {
		return text != null && text.contains(key);
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	/** Degrees on a plane scaled to the latitude; a party or a caller without a place is farthest. */
	private static double distance(PartyInfo p, GetInfoListIn in) {
		LocationInfo loc = LocationInfo.formatLocationInfo(p.getLocation());
		if (loc == null || loc.getLat() == null || in.getLatitude() == null || in.getLongitude() == null) {
			return Double.MAX_VALUE;
		}
		double dy = (loc.getLat() - in.getLatitude()) / 1e6;
		double dx = (loc.getLng() - in.getLongitude()) / 1e6 * Math.cos(Math.toRadians(in.getLatitude() / 1e6));
		return Math.hypot(dx, dy);
	}

	private List<BaseBean<?>> one(Call call) {
		GetInfoListIn in = call.msg();
		return Collections.singletonList(view(party(Long.valueOf(in.getKeyID())), call.userId()));
	}

	/** keyType 1 approved, 0 waiting for the sender's audit (the sender's list only). */
	private List<BaseBean<?>> members(Call call) {
		GetInfoListIn in = call.msg();
		PartyInfo p = party(Long.valueOf(in.getKeyID()));
		String status = "0" + in.getKeyType();
		if (WAIT.equals(status)) {
			own(p.getPk_id(), call);
		}
		List<PartyMemberInfo> found = new ArrayList<PartyMemberInfo>();
		for (PartyMemberInfo m : members) {
			if (m.getPartyId().equals(p.getPk_id()) && status.equals(m.getMemberStatus())) {
				found.add(m);
			}
		}
		int from = in.getBeginIndex() == null ? 0 : in.getBeginIndex();
		int to = in.getPageSize() == null ? found.size() : from + in.getPageSize();
		List<BaseBean<?>> out = new ArrayList<BaseBean<?>>();
		for (int i = from; i < found.size() && i < to; i++) {
			out.add(memberView(found.get(i), call.userId()));
		}
		return out;
	}

	private PartyMemberInfo memberView(PartyMemberInfo m, String viewer) {
		PartyMemberInfo v = new PartyMemberInfo();
		BeanUtil.copyTo(m, v);
		UserInfo u = store.users.get(m.getMemberId().toString());
		v.setUserInfo(u == null ? null : store.view(u, viewer));
		return v;
	}

	/** Waits for the sender's audit, or is approved at once when the sender invited the caller. */
	private List<BaseBean<?>> join(Call call) {
		PartyMemberInfo in = call.msg();
		Long me = Long.valueOf(call.user().getUserId());
		PartyInfo p = party(in.getPartyId());
		DateTime end = p.getApplyEndDate() == null ? p.getEndDate() : p.getApplyEndDate();
		if (!APPROVED.equals(p.getStatus()) || !new DateTime().before(end)) {
			throw new Fail(ERR_3002);
		}
		checkRoom(p);
		PartyMemberInfo m = membership(p.getPk_id(), me);
		if (m == null || !APPROVED.equals(m.getMemberStatus())) {
			boolean invited = m != null && INVITED.equals(m.getMemberStatus());
			if (m == null) {
				m = addMember(p, me, WAIT);
			}
			m.setMemberStatus(invited ? APPROVED : WAIT);
			notify(p.getSender(), call, 4001, nick(me) + (invited ? "参加了活动：" : "申请参加活动："), p);
		}
		call.desp = APPROVED.equals(m.getMemberStatus()) ? EMSG_3004 : EMSG_3005;
		return Collections.singletonList(memberView(m, call.userId()));
	}

	private List<BaseBean<?>> approve(Call call) {
		PartyMemberInfo in = call.msg();
		PartyInfo p = own(in.getPartyId(), call);
		PartyMemberInfo m = membership(p.getPk_id(), in.getMemberId());
		if (m == null || !m.getPk_id().equals(in.getPk_id()) || !WAIT.equals(m.getMemberStatus())) {
			throw new Fail(ERR_3006);
		}
		checkRoom(p);
		m.setMemberStatus(APPROVED);
		notify(m.getMemberId(), call, 4001, "您已通过活动审核：", p);
		return null;
	}

	private List<BaseBean<?>> invite(Call call) {
		PartyInfo in = call.msg();
		invite(own(in.getPk_id(), call), in.getMemList(), call);
		return null;
	}

	/**
	 * A news post (type 2) or a message-board post (0 by the sender, 1 by a member), by an approved
	 * member, stamped with the server's time; the other members are told (4002 news, 4004 board).
	 */
	private List<BaseBean<?>> post(Call call) {
		PartyLatest in = call.msg();
		String me = call.user().getUserId();
		PartyInfo p = party(in.getPartyId());
		PartyMemberInfo m = membership(p.getPk_id(), me);
		if (m == null || !APPROVED.equals(m.getMemberStatus())) {
			throw new Fail(ERR_3006);
		}
		PartyLatest l = new PartyLatest();
		l.setPk_id(store.nextId());
		l.setPartyId(p.getPk_id());
		l.setSender(Long.valueOf(me));
		l.setType(in.getType());
		l.setContent(in.getContent());
		l.setPic(in.getPic());
		l.setSendTime(now());
		latests.add(l);
		boolean news = Integer.valueOf(2).equals(in.getType());
		for (PartyMemberInfo o : approved(p.getPk_id())) {
			if (!o.getMemberId().toString().equals(me)) {
				notify(o.getMemberId(), call, news ? 4002 : 4004, nick(me) + (news ? "发布了活动动态：" : "在活动留言板留言："), p);
			}
		}
		return null;
	}

	/**
	 * The posts of a party sent after lastTime, oldest first; with lastTime, the deletions since
	 * then of posts sent before it, as {pk_id, partyId, dr 0}.
	 */
	private List<BaseBean<?>> posts(Call call) {
		GetInfoListIn in = call.msg();
		Long partyId = party(Long.valueOf(in.getKeyID())).getPk_id();
		DateTime last = in.getLastTime();
		List<BaseBean<?>> out = new ArrayList<BaseBean<?>>();
		for (PartyLatest l : latests) {
			boolean had = last != null && !l.getSendTime().after(last);
			if (!l.getPartyId().equals(partyId)) {
				continue;
			} else if (l.isDr() && !had) {
				out.add(l);
			} else if (!l.isDr() && had && l.getUpdateDate().after(last)) {
				PartyLatest gone = new PartyLatest();
				gone.setPk_id(l.getPk_id());
				gone.setPartyId(partyId);
				gone.setDr(0);
				out.add(gone);
			}
		}
		return out;
	}

	private void checkMember(PartyInfo p, Call call) {
		PartyMemberInfo m = membership(p.getPk_id(), call.user().getUserId());
		if (m == null || !APPROVED.equals(m.getMemberStatus())) {
			throw new Fail(ERR_5004);
		}
	}

	/** The party's group, made at the first ask with the sender as manager and the approved members. */
	private List<BaseBean<?>> group(Call call) {
		GroupInfo in = call.msg();
		PartyInfo p = party(in.getPartyId());
		checkMember(p, call);
		GroupInfo g = groups.get(p.getPk_id());
		if (g == null) {
			Set<Long> ids = new LinkedHashSet<Long>();
			for (PartyMemberInfo m : approved(p.getPk_id())) {
				ids.add(m.getMemberId());
			}
			g = chat.createGroup(in.getPartyType(), p.getSender(), p.getPk_id(), ids);
			g.setGroupName(p.getTitle());
			groups.put(p.getPk_id(), g);
		}
		return Collections.singletonList(g);
	}

	/** An approved member joins the party's group; the answer is the group with all its members. */
	private List<BaseBean<?>> joinGroup(Call call) {
		GroupInfo in = call.msg();
		PartyInfo p = party(in.getPartyId());
		checkMember(p, call);
		GroupInfo g = groups.get(p.getPk_id());
		if (g == null || !g.getPk_id().equals(in.getPk_id())) {
			throw new Fail(ERR_2007);
		}
		Long me = Long.valueOf(call.userId());
		for (GroupMemInfo gm : g.getMemList()) {
			if (gm.getMemId().equals(me)) {
				return Collections.singletonList(g);
			}
		}
		chat.join(g, me);
		MessageInfo joined = chat.message(g, me, IMsgType.MSG_ADD_CHAT_MEM, nick(me) + "加入了群聊");
		joined.setData_key2(me);
		chat.tell(g, joined, me.toString());
		return Collections.singletonList(g);
	}
}
