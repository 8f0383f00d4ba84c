package stubs.server;

import com.evsavo.util.DateTime;
import com.evsavo.util.MessageObj;
import com.evsavo.util.db.BaseBean;
import com.welrotor.http.constant.EdIFCode;
import com.welrotor.http.constant.IMsgType;
import com.welrotor.http.constant.IObjType;
import com.welrotor.pub.model.bean.chat.GroupInfo;
import com.welrotor.pub.model.bean.chat.GroupMemInfo;
import com.welrotor.pub.model.bean.chat.MessageInfo;
import com.welrotor.pub.model.bean.pub.GetInfoListIn;
import com.welrotor.pub.model.bean.pub.ReportInfo;
import com.welrotor.pub.model.bean.user.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Chat: groups (private chats, discussions, party chats) with their members, and messages.
 * 5002 send, 5001 the caller's new messages (each handed out once, oldest first), 5005 a group,
 * 5006 get a private chat or make a discussion, 5008 add members, 5009 remove members or leave,
 * 5014 members, 5011 a report. Members learn of changes by system messages (msg_type 11-16).
 * Every message stored for a user is told to {@link #listener}, the push side's hook.
 */
public class ChatArea implements EdIFCode, IMsgType {
	/** Told of each message stored for a user: the push side sends that user a type 1001 push. */
	public interface Listener {
		void stored(String userId, MessageInfo msg, String text);
	}

	/** Set by the push side; null while nothing pushes. */
	public Listener listener;

	private final Store store;
	/** groups by id, each with its whole member list */
	public final Map<Long, GroupInfo> groups = new LinkedHashMap<Long, GroupInfo>();
	/** the messages stored for each user and not handed out yet, oldest first */
	private final Map<String, List<MessageInfo>> queues = new HashMap<String, List<MessageInfo>>();
	/** reports in the order made */
	public final List<ReportInfo> reports = new ArrayList<ReportInfo>();

	ChatArea(Server server) {
		this.store = server.store;
		server.on(5001, this::fetch);
		server.on(5002, this::send);
		server.on(5005, this::group);
		server.on(5006, this::getOrCreate);
		server.on(5008, this::addMembers);
		server.on(5009, this::removeMembers);
		server.on(5014, this::members);
		server.on(5011, this::report);
	}

	/** pageSize messages of the caller's queue, handed out once. */
	private List<BaseBean<?>> fetch(Call call) {
		GetInfoListIn in = call.msg();
		List<MessageInfo> queue = queue(call.user().getUserId());
		int size = in.getPageSize() == null ? 100 : in.getPageSize();
		List<BaseBean<?>> out = new ArrayList<BaseBean<?>>(queue.subList(0, Math.min(size, queue.size())));
		queue.subList(0, out.size()).clear();
		return out;
	}

	/** Stores a member's message with a new id and the server's time, for the other members. */
	private List<BaseBean<?>> send(Call call) {
		MessageInfo in = call.msg();
		UserInfo me = call.user();
		GroupInfo group = memberOf(in.getData_key1(), me.getUserId());
		MessageInfo msg = message(group, Long.valueOf(me.getUserId()), in.getMsg_type(), in.getMsg_info());
		msg.setPk(in.getPk());
		msg.setRemind_user(in.getRemind_user());
		tell(group, msg, me.getUserId());
		return Collections.singletonList(msg);
	}

	/** keyID: the group id; the caller must be a member. */
	private List<BaseBean<?>> group(Call call) {
		GetInfoListIn in = call.msg();
		return Collections.singletonList(memberOf(Long.valueOf(in.getKeyID()), call.user().getUserId()));
	}

	/** partyType 0: the private chat of the two users, made once; 7: a new discussion of the caller and the ids given. */
	private List<BaseBean<?>> getOrCreate(Call call) {
		GroupInfo in = call.msg();
		UserInfo me = call.user();
		Set<Long> ids = new LinkedHashSet<Long>();
		ids.add(Long.valueOf(me.getUserId()));
		for (GroupMemInfo m : in.getMemList()) {
			if (!store.users.containsKey(String.valueOf(m.getMemId()))) {
				throw new Fail(ERR_2002);
			}
			ids.add(m.getMemId());
		}
		int type = in.getPartyType() == null ? IObjType.OBJ_CHAT_PRIVATE : in.getPartyType();
		if (type == IObjType.OBJ_CHAT_PRIVATE) {
			if (ids.size() != 2) {
				throw new Fail(ERR_2002);
			}
			for (GroupInfo g : groups.values()) {
				if (g.getPartyType() == IObjType.OBJ_CHAT_PRIVATE && ids.equals(memberIds(g))) {
					return Collections.singletonList(g);
				}
			}
		} else if (type != IObjType.OBJ_CHAT_GROUP) {
			throw new Fail(ERR_2002);
		}
		GroupInfo group = createGroup(type, Long.valueOf(me.getUserId()), null, ids);
		tell(group, message(group, Long.valueOf(me.getUserId()), MSG_ADD_CHAT_GROUP, me.getNickName() + "发起了聊天"), me.getUserId());
		return Collections.singletonList(group);
	}

	/** A new group of the users given, the first its manager; party chats are made by the party side. */
	public GroupInfo createGroup(int type, Long manager, Long partyId, Set<Long> ids) {
		GroupInfo group = new GroupInfo();
		group.setPk_id(store.nextId());
		group.setPartyType(type);
		group.setPartyId(partyId);
		group.setCreateUser(manager);
		group.setGroupManager(manager);
		group.setCreateTime(new DateTime());
		group.setMemList(new ArrayList<GroupMemInfo>());
		for (Long id : ids) {
			join(group, id);
		}
		groups.put(group.getPk_id(), group);
		return group;
	}

	/** Adds a user to the group's members. */
	public GroupMemInfo join(GroupInfo group, Long userId) {
		GroupMemInfo m = new GroupMemInfo();
		m.setPk_id(store.nextId());
		m.setGroupId(group.getPk_id());
		m.setMemId(userId);
		m.setUserNickName(store.users.get(userId.toString()).getNickName());
		group.getMemList().add(m);
		return m;
	}

	/** Adds the users not in yet; each new member is told to the members by a type 14 message. */
	private List<BaseBean<?>> addMembers(Call call) {
		List<GroupMemInfo> in = call.req.getMessages();
		UserInfo me = call.user();
		GroupInfo group = memberOf(in.get(0).getGroupId(), me.getUserId());
		for (GroupMemInfo add : in) {
			UserInfo user = store.users.get(String.valueOf(add.getMemId()));
			if (user == null) {
				throw new Fail(ERR_2004);
			}
			if (!memberIds(group).contains(add.getMemId())) {
				join(group, add.getMemId());
				MessageInfo msg = message(group, Long.valueOf(me.getUserId()), MSG_ADD_CHAT_MEM, user.getNickName() + "加入了群聊");
				msg.setData_key2(add.getMemId());
				tell(group, msg, me.getUserId());
			}
		}
		return new ArrayList<BaseBean<?>>(group.getMemList());
	}

	/**
	 * A member may leave; only the manager removes others. Each removal is a type 15 message to the
	 * members left and to the removed member who did not leave; a manager who leaves hands the group
	 * to the first member left (type 13), and a group nobody is left in is gone.
	 */
	private List<BaseBean<?>> removeMembers(Call call) {
		List<GroupMemInfo> in = call.req.getMessages();
		String me = call.user().getUserId();
		GroupInfo group = memberOf(in.get(0).getGroupId(), me);
		List<BaseBean<?>> removed = new ArrayList<BaseBean<?>>();
		for (GroupMemInfo del : in) {
			boolean self = me.equals(String.valueOf(del.getMemId()));
			if (!self && !me.equals(String.valueOf(group.getGroupManager()))) {
				throw new Fail(ERR_2008);
			}
			GroupMemInfo m = member(group, del.getMemId());
			if (m == null) {
				continue;
			}
			group.getMemList().remove(m);
			removed.add(m);
			MessageInfo msg = message(group, Long.valueOf(me), MSG_DEL_CHAT_MEM, m.getUserNickName() + (self ? "退出了群聊" : "被移出了群聊"));
			msg.setData_key2(m.getMemId());
			tell(group, msg, me);
			if (!self) {
				deliver(m.getMemId().toString(), msg);
			}
		}
		if (group.getMemList().isEmpty()) {
			groups.remove(group.getPk_id());
		} else if (member(group, group.getGroupManager()) == null) {
			GroupMemInfo next = group.getMemList().get(0);
			group.setGroupManager(next.getMemId());
			MessageInfo msg = message(group, Long.valueOf(me), MSG_MAN_CHAT_GROUP, next.getUserNickName() + "成为群主");
			msg.setData_key2(next.getMemId());
			tell(group, msg, me);
		}
		return removed;
	}

	/** keyID: the group; the members who joined after lastTime, or all. */
	private List<BaseBean<?>> members(Call call) {
		GetInfoListIn in = call.msg();
		GroupInfo group = memberOf(Long.valueOf(in.getKeyID()), call.user().getUserId());
		List<BaseBean<?>> out = new ArrayList<BaseBean<?>>();
		for (GroupMemInfo m : group.getMemList()) {
			if (in.getLastTime() == null || m.getAddDate().getTime() > in.getLastTime().getTime()) {
				out.add(m);
			}
		}
		return out;
	}

	/** Stores a report of a chat; other kinds of objects are held by other areas. */
	private List<BaseBean<?>> report(Call call) {
		ReportInfo in = call.msg();
		Integer type = in.getObjType();
		boolean chat = type != null && (type == IObjType.OBJ_CHAT_PRIVATE || type == IObjType.OBJ_CHAT_GROUP);
		if (!chat || !groups.containsKey(in.getObjId())) {
			throw new Fail(ERR_3003);
		}
		in.setOwnerUser(call.user().getUserId());
		reports.add(in);
		return null;
	}

	/** A new message of the group with the server's id and time. */
	public MessageInfo message(GroupInfo group, Long sender, Integer type, String text) {
		MessageInfo msg = new MessageInfo();
		msg.setPk_id(store.nextId());
		msg.setSend_user(sender);
		msg.setRecv_user(group.getPk_id());
		msg.setData_key1(group.getPk_id());
		msg.setMsg_type(type);
		msg.setMsg_info(text);
		msg.setCreate_date(new DateTime());
		return msg;
	}

	/** Stores the message for every member but the one who caused it. */
	public void tell(GroupInfo group, MessageInfo msg, String cause) {
		for (GroupMemInfo m : group.getMemList()) {
			if (!m.getMemId().toString().equals(cause)) {
				deliver(m.getMemId().toString(), msg);
			}
		}
	}

	private void deliver(String userId, MessageInfo msg) {
		queue(userId).add(msg);
		if (listener != null) {
			String text = msg.getMsg_info();
			if (Integer.valueOf(MSG_USER_CHAT).equals(msg.getMsg_type())) {
				text = store.users.get(msg.getSend_user().toString()).getNickName() + ": " + new MessageObj(text);
			}
			listener.stored(userId, msg, text);
		}
	}

	/** Whether messages wait for the user: the push side tells a user who connects to fetch them. */
	public boolean waiting(String userId) {
		return !queue(userId).isEmpty();
	}

	private List<MessageInfo> queue(String userId) {
		List<MessageInfo> queue = queues.get(userId);
		if (queue == null) {
			queue = new ArrayList<MessageInfo>();
			queues.put(userId, queue);
		}
		return queue;
	}

	/** The group, if the user is among its members. */
	public GroupInfo memberOf(Long groupId, String userId) {
		GroupInfo group = groups.get(groupId);
		if (group == null || member(group, Long.valueOf(userId)) == null) {
			throw new Fail(ERR_2007);
		}
		return group;
	}

	private static GroupMemInfo member(GroupInfo group, Long userId) {
		for (GroupMemInfo m : group.getMemList()) {
			if (m.getMemId().equals(userId)) {
				return m;
			}
		}
		return null;
	}

	private static Set<Long> memberIds(GroupInfo group) {
		Set<Long> ids = new LinkedHashSet<Long>();
		for (GroupMemInfo m : group.getMemList()) {
			ids.add(m.getMemId());
		}
		return ids;
	}
}
