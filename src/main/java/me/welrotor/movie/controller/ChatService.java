/*
 * Keeps the local chat store of groups, group members and messages in step with the server.
 * Outgoing actions build request beans and send them through the inherited sendRequest. Replies
 * come back through onCmd(ReqGroup), which passes each request/response pair to onCmd(EdReq,
 * EdResp), where the request code picks a handler that writes to the local DAOs. Incoming message
 * pages go through onListMessage and dealMessage, which can start further group or member fetches
 * whose replies land in onGetGroup or saveGroupMember. Unread counts are read back from each
 * stored message's unread flag, and one lazily created instance is shared.
 */
package me.welrotor.movie.controller;

import android.annotation.SuppressLint;

import com.welrotor.pub.model.bean.chat.GroupInfo;
import com.welrotor.pub.model.bean.chat.GroupMemInfo;
import com.welrotor.pub.model.bean.chat.MessageInfo;
import com.welrotor.pub.model.bean.file.ResourceInfo;
import com.welrotor.pub.model.bean.pub.GetInfoListIn;
import com.welrotor.pub.model.bean.pub.ResultInfo;
import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.response.EdResp;
import com.evsavo.util.BeanUtil;
import com.evsavo.util.DateTime;
import com.evsavo.util.L;
import com.evsavo.util.StringUtil;
import com.evsavo.util.db.BeanDao;
import com.evsavo.util.db.ParamMap;
import com.evsavo.util.db.Range;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.welrotor.movie.controller.net.NetService;
import me.welrotor.movie.controller.net.ReqGroup;
import me.welrotor.movie.controller.net.ReqPair;
import me.welrotor.movie.model.badge.BadgeManger;
import me.welrotor.movie.model.bean.ChatGroup;
import me.welrotor.movie.model.bean.ChatGroupMember;
import me.welrotor.movie.model.bean.ChatMessage;
import me.welrotor.movie.model.message.VCMsgObj;
import me.welrotor.movie.util.FileManager;
import me.welrotor.movie.view.pub.component.FrescoUtil;
import me.welrotor.movie.view.util.SysDataUtil;

/**
 * Suppresses the Android lint hint to use sparse arrays instead of the Long-keyed HashMaps below.
 */
@SuppressLint("UseSparseArrays")
public class ChatService extends AbstractService {
    /**
     * Shared instance, created on the first getInstance call.
     */
    private static ChatService instance = null;

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner test under the class lock stops two threads that both saw null from each building
     * an instance.
     */
    public static ChatService getInstance() {
        if (instance == null) {
            synchronized (ChatService.class) {
                if (instance == null) {
                    instance = new ChatService();
                }
            }
        }
        return instance;
    }


    /**
     * Private, so getInstance is the only way to obtain the service.
     */
    private ChatService() {
    }

    /**
     * Removes the group's messages and chat badge first, then its member rows, then the group row
     * itself, found by its business key.
     */
    public void deleteChatGroup(Long groupId) {
        deleteChatMessage(groupId);
        deleteGroupMember(groupId);
        BeanDao<ChatGroup> chatGroupDao = getDao(ChatGroup.class);
        chatGroupDao.deleteByBussinessKey(groupId);
    }

    /**
     * Messages belong to a group through objId; the group's chat badge is cleared after the delete
     * so it does not keep counting messages that are gone.
     */
    public void deleteChatMessage(Long groupId) {
        BeanDao<ChatMessage> dao = getDao(ChatMessage.class);
        dao.deleteByWhere("objId = ?", groupId);
        BadgeManger.getBadgeManger().clearChatBadge(groupId);
    }

    /**
     * With no member ids the clause covers the whole group, so every member row of gid is removed;
     * for gid 5 and ids 7, 9 it becomes "groupId = 5 and memId in (7, 9)".
     */
    public void deleteGroupMember(Long gid, Long... memberId) {
        String where = "groupId =  " + gid;
        if (!L.isEmpty(memberId)) {
            String ids = StringUtil.addSplit(", ", memberId);
            where += " and memId in (" + ids + ")";
        }
        BeanDao<ChatGroupMember> member = getDao(ChatGroupMember.class);
        member.deleteByWhere(where);
    }

    /**
     * The inherited dispatch runs first; the badge manager then reloads once for the whole batch
     * if any pair is a message-list request, not once per pair.
     */
    @Override
    public void dispatcherCmd(ReqGroup pairAry) {
        super.dispatcherCmd(pairAry);
        boolean need = false;
        for (ReqPair aPair : pairAry) {
            switch (aPair.getReqCode()) {
                case IF_LIST_MSG:
                    need = true;
                    break;
            }
        }
        if (need) {
            BadgeManger.getBadgeManger().reload();
        }
    }

    /**
     * Builds one GroupMemInfo per id, all with the same groupId, and sends them as one add-member
     * request whose reply is stored by the IF_ADD_GROUP_MEM branch of onCmd; with no ids nothing
     * is sent and the callback is never called.
     */
    public void doAddGroupMember(final NetService.CmdCallBack callBack, Long groupId, Long... members) {
        if (members.length == 0) {
            return;
        }
        ArrayList<GroupMemInfo> idList = new ArrayList<>(members.length);
        for (Long memId : members) {
            GroupMemInfo info = new GroupMemInfo();
            info.setGroupId(groupId);
            info.setMemId(memId);
            idList.add(info);
        }
        sendRequest(callBack, IF_ADD_GROUP_MEM, idList.toArray(new GroupMemInfo[0]));
    }

    /**
     * Same request with no caller callback.
     */
    public void doAddGroupMember(Long groupId, Long... members) {
        doAddGroupMember(null, groupId, members);
    }

    /**
     * Only the first file id of the message is uploaded, as a temporary resource; every later
     * step, from replacing the file id to saving and sending the message, runs inside the upload
     * callback.
     */
    public void doChatMessage(final ChatMessage msg) {
        VCMsgObj obj = msg.getMsgObj();
        List<String> ary = obj.getFileId();
        ResourceInfo[] resAry = new ResourceInfo[0];
        if (!StringUtil.isEmpty(ary)) {
            ResourceInfo rs = FileManager.createResourceTemp(ary.get(0), 3);
            resAry = new ResourceInfo[]{rs};
        }
        ResourceService.getInstance().doUpLoadFile(new NetService.CmdCallBack() {
            @Override
            public void onCallBack(ReqGroup pairAry) {
                // After a successful upload, the local attachment name inside the message is
                // replaced by the key id the server returned. A failed or empty upload leaves the
                // file ids unchanged, and the message is still saved and sent.
                if (!StringUtil.isEmpty(pairAry)) {
                    ReqPair pair = pairAry.get(0);
                    EdReq rep = pair.getRequest();
                    EdResp resp = pair.getResponse();
                    if (resp.isSuccess()) {
                        ResourceInfo info = (ResourceInfo) rep.getReqMesssage();
                        ResultInfo rsInfo = (ResultInfo) resp.getRespMesssage();
                        String oldName = info.getAttchName();
                        String newName = rsInfo.getKeyId();
                        VCMsgObj obj = msg.getMsgObj();
                        Map<String, String> map = new HashMap<>();
                        map.put(oldName, newName);
                        obj.replaceFileId(map);
                    }
                }

                BeanDao<ChatMessage> dao = getDao(ChatMessage.class);
                // A message without a primary key gets the current millisecond time as its key
                // before the save, so the row can be found again when the IF_USER_CHAT reply
                // arrives.
                if (msg.getPk_id() == null) {
                    msg.setPk_id(System.currentTimeMillis());
                }
                dao.save(msg);
                MessageInfo info = msg.toMessageInfo();
                sendRequest(IF_USER_CHAT, info);
                // data_key1 of the outgoing message is the group id; that group's lastTime moves
                // to this message's send time, so the lastTime-ordered chat lists put it at the
                // top.
                ChatGroup group = getGroupById(info.getData_key1());
                if (group != null) {
                    group.setLastTime(msg.getSendTime());
                    BeanDao<ChatGroup> groupDao = getDao(ChatGroup.class);
                    groupDao.save(group);
                }
            }
        }, resAry);
    }

    /**
     * Sends one delete-member request with no callback. The reply handling reads the removed ids
     * from the request, and it deletes the whole local group if the current user is among them.
     */
    public void doDelGroupMember(Long groupId, Long... members) {
        if (members.length == 0) {
            return;
        }
        ArrayList<GroupMemInfo> idList = new ArrayList<>(members.length);
        for (Long memId : members) {
            GroupMemInfo info = new GroupMemInfo();
            info.setGroupId(groupId);
            info.setMemId(memId);
            idList.add(info);
        }
        sendRequest(IF_DEL_GROUP_MEM, idList.toArray(new GroupMemInfo[0]));
    }

    /**
     * Leaving a group means removing oneself, which makes the IF_DEL_GROUP_MEM handling delete the
     * whole local group.
     */
    public void doExitChatGroup(Long groupId) {
        doDelGroupMember(groupId, getCurrentLongUserId());
    }

    public void doGetChatGroup(Long groupId) {
        doGetChatGroup(null, groupId);
    }

    /**
     * The group id is sent as the keyID string. A given callback is wrapped so that it receives
     * the raw ReqGroup; in both cases the reply is also stored by onGetGroup through onCmd.
     */
    public void doGetChatGroup(final NetService.NetCallBack<Object> callBack, final Long groupId) {
        GetInfoListIn req = new GetInfoListIn();
        req.setKeyID(String.valueOf(groupId));
        if (callBack == null) {
            sendRequest(null, IF_GET_GROUP, req);
        } else {
            NetService.CmdCallBack cmd = new NetService.CmdCallBack() {
                @Override
                public void onCallBack(ReqGroup pair) {
                    callBack.onCallBack(pair);
                }
            };
            sendRequest(cmd, IF_GET_GROUP, req);
        }
    }

    /**
     * When a local group is already bound to the party (objId, objType), the callback gets that
     * ChatGroup. Otherwise it gets the ReqGroup of a relation-group request, so callers must
     * handle both kinds of object. The callback is used without a null check.
     */
    public void doGetOrCreateGroup(Long objId, Integer objType, final NetService.NetCallBack<Object> callBack) {
        ChatGroup group = getChatGroupWithObject(objId, objType);
        if (group != null) {
            callBack.onCallBack(group);
        } else {
            GroupInfo groupInfo = new GroupInfo();
            groupInfo.setPartyId(objId);
            groupInfo.setPartyType(objType);
            NetService.CmdCallBack c1 = new NetService.CmdCallBack() {
                @Override
                public void onCallBack(ReqGroup rs) {
                    callBack.onCallBack(rs);
                }
            };
            EdReq req = createRequest(IF_RELATION_GROUP, groupInfo);
            sendRequest(c1, req);
        }
    }

    /**
     * No ids gives callback(null). One id looks for a stored private chat (type 0) with that
     * partner first, and uses type 0 if none exists; more ids use type 7. With current user 1, ids
     * (1, 4, 6) give type 7 and members [1, 4, 6]; id (4) with no stored chat gives type 0 and
     * members [1, 4].
     */
    public void doGetOrCreateGroup(final NetService.NetCallBack<Object> callBack, Long... memberId) {
        if (memberId.length == 0) {
            callBack.onCallBack(null);
            return;
        }
        int type = 7;
        if (memberId.length == 1) {
            ChatGroup group = getPrivateChatByPartner(memberId[0]);
            if (group != null) {
                callBack.onCallBack(group);
                return;
            }
            type = 0;
        }
        GroupMemInfo selfMem = new GroupMemInfo();
        selfMem.setMemId(getCurrentLongUserId());
        ArrayList<GroupMemInfo> memberList = new ArrayList<>();
        for (Long id : memberId) {
            if (!id.equals(getCurrentLongUserId())) {
                GroupMemInfo info = new GroupMemInfo();
                info.setMemId(id);
                memberList.add(info);
            }
        }
        // Every id equal to the current user was filtered out above, so adding self at index 0
        // leaves the current user exactly once and always first.
        memberList.add(0, selfMem);
        GroupInfo groupInfo = new GroupInfo();
        groupInfo.setPartyType(type);
        groupInfo.setMemList(memberList);
        NetService.CmdCallBack c1 = new NetService.CmdCallBack() {
            @Override
            public void onCallBack(ReqGroup rs) {
                callBack.onCallBack(rs);
            }
        };
        EdReq req = createRequest(IF_ADD_GROUP, groupInfo);
        sendRequest(c1, req);
    }

    /**
     * The group id goes in as the group's pk; the reply is stored by onGetGroup like the other
     * group requests.
     */
    public void doJoinPartyChat(final NetService.CmdCallBack callBack, Long partyId, Integer type, Long groupId) {
        GroupInfo group = new GroupInfo();
        group.setPartyId(partyId);
        group.setPk_id(groupId);
        group.setPartyType(type);
        sendRequest(callBack, IF_JOIN_PARTY_GROUP, group);
    }

    /**
     * Asks for 100 messages from index 0. onCmd sends this same request again whenever a reply
     * holds exactly 100 messages, and each repeat also starts at index 0.
     */
    public void doRefreshMessage() {
        GetInfoListIn param = new GetInfoListIn();
        param.setBeginIndex(0);
        param.setPageSize(100);
        sendRequest(IF_LIST_MSG, param);
    }

    /**
     * The largest stored adddate for the group is sent as lastTime, so the request carries how far
     * the local member list already reaches; saveGroupMember merges the reply.
     */
    public void doGetGroupMember(Long gid) {
        BeanDao<ChatGroupMember> dao = getDao(ChatGroupMember.class);
        String max = (String) dao.findMaxVal("adddate", " groupId = " + gid);
        GetInfoListIn in = new GetInfoListIn();
        in.setKeyID(gid.toString());
        in.setLastTime(DateTime.parseLong(max));
        sendRequest(IF_LIST_GROUP_MEM, in);
    }

    /**
     * findUnique is used, so one stored group per party is expected.
     */
    public ChatGroup getChatGroupWithObject(Long objId, Integer objType) {
        BeanDao<ChatGroup> chatGroupDao = getDao(ChatGroup.class);
        return chatGroupDao.findUnique("partyId = ? and partyType = ? ", objId, objType);
    }

    /**
     * Private chats are type 0 rows whose memberSign is built by ChatGroup.getSignById from the
     * partner's id and the current user's id.
     */
    private ChatGroup getPrivateChatByPartner(Long userId) {
        BeanDao<ChatGroup> chatGroupDao = getDao(ChatGroup.class);
        String where = " partyType = ? and memberSign = ? ";
        String sign = ChatGroup.getSignById(userId, getCurrentLongUserId());
        return chatGroupDao.findUnique(where, 0, sign);
    }

    /**
     * A null id returns null without a query, so callers such as onListMessage can pass a
     * message's group key as it comes.
     */
    public ChatGroup getGroupById(Long groupId) {
        if (groupId == null) {
            return null;
        }
        BeanDao<ChatGroup> dao = getDao(ChatGroup.class);
        return dao.findByBussinessKey(groupId);
    }

    public void saveGroup(ChatGroup group) {
        if (group != null) {
            BeanDao<ChatGroup> dao = getDao(ChatGroup.class);
            dao.save(group);
        }
    }

    public void saveGroupMember(ChatGroupMember member) {
        if (member != null) {
            BeanDao<ChatGroupMember> dao = getDao(ChatGroupMember.class);
            dao.save(member);
        }
    }


    /**
     * Wraps the plain text in a message object with a single text part.
     */
    public ChatMessage saveLocalMessage(Long gid, String message, int type) {
        VCMsgObj obj = new VCMsgObj();
        obj.addText(message);
        return saveLocalMessage(gid, obj, type);
    }

    /**
     * Stores a message made on this device without sending it. Its send time is the server time,
     * its sender is the current user, and it is marked read, so it never adds to the unread
     * counts.
     */
    public ChatMessage saveLocalMessage(Long gid, VCMsgObj message, int type) {
        ChatMessage msg = new ChatMessage();
        msg.setMsgObj(message);
        msg.setObjId(gid);
        msg.setObjType(type);
        msg.setSendTime(serverTime());
        msg.setSendUser(getCurrentLongUserId());
        msg.setUnread(0);
        getDao(ChatMessage.class).save(msg);
        return msg;
    }

    /**
     * Single member row of a group; dealMessage uses it to rename a member.
     */
    public ChatGroupMember getGroupMember(Long groupId, Long member) {
        BeanDao<ChatGroupMember> dao = getDao(ChatGroupMember.class);
        return dao.findUnique("groupId = ? and memId = ? ", groupId, member);
    }

    /**
     * Members in the order they were added.
     */
    public List<ChatGroupMember> getGroupMemberById(Long groupId) {
        String order = "addDate";
        BeanDao<ChatGroupMember> dao = getDao(ChatGroupMember.class);
        List<ChatGroupMember> rs = dao.find("groupId =  " + groupId, order);
        return rs;
    }

    /**
     * Pages back through the chat list: groups whose lastTime is strictly before time, newest
     * first. A null time returns every group.
     */
    public List<ChatGroup> getLocalChatListBefore(DateTime time) {
        BeanDao<ChatGroup> dao = getDao(ChatGroup.class);
        String where = null;
        if (time != null) {
            where = " lastTime < " + time.getTime();
        }
        List<ChatGroup> rs = dao.find(where, "lastTime desc ");
        return rs;
    }

    /**
     * Groups whose lastTime is strictly after time, oldest first; a null time returns every group.
     */
    public List<ChatGroup> getLocalChatListBehind(DateTime time) {
        BeanDao<ChatGroup> dao = getDao(ChatGroup.class);
        String where = null;
        if (time != null) {
            where = " lastTime > " + time.getTime();
        }
        List<ChatGroup> rs = dao.find(where, "lastTime ");
        return rs;
    }

    /**
     * Messages of a group strictly newer than lastSendTime, oldest first and with no limit; a null
     * time gives the whole history.
     */
    public List<ChatMessage> getLocalMsgAfter(Long groupId, DateTime lastSendTime) {
        BeanDao<ChatMessage> dao = getDao(ChatMessage.class);
        String where = " objId = " + groupId;
        if (lastSendTime != null) {
            where += " and sendTime> " + lastSendTime.getTime();
        }
        List<ChatMessage> rs = dao.find(where, "sendTime");
        return rs;
    }

    /**
     * Unread message counts per group, limited to rows whose remind_user text contains the current
     * user id. GID is read as a String and CNT as a Double; a row ("12", 3.0) becomes map entry 12
     * → 3.
     */
    public Map<Long, Integer> getUnreadAtMeMsgCntByGroup() {
        BeanDao<ChatMessage> dao = getDao(ChatMessage.class);
        String where = " unread = 1 and remind_user like '%" + getCurrentUserId() + "%'  group by objId ";
        List<ParamMap> ary = dao.select(" objId GID,count(*) CNT ", where);
        Map<Long, Integer> map = new HashMap<>();
        for (ParamMap pp : ary) {
            String gid = (String) pp.get("GID");
            Double cnt = (Double) pp.get("CNT");
            map.put(StringUtil.getLong(gid), cnt.intValue());
        }
        return map;
    }

    /**
     * Groups with no unread message are missing from the map rather than mapped to 0.
     */
    public Map<Long, Integer> getUnreadMsgCntByGroup() {
        BeanDao<ChatMessage> dao = getDao(ChatMessage.class);
        String where = " unread = 1 group by objId ";
        List<ParamMap> ary = dao.select(" objId GID,count(*) CNT ", where);
        Map<Long, Integer> map = new HashMap<>();
        for (ParamMap pp : ary) {
            Long gid = StringUtil.getLong((String) pp.get("GID"));
            Double d = (Double) pp.get("CNT");
            Integer cnt = d.intValue();
            map.put(gid, cnt);
        }
        return map;
    }

    /**
     * An empty result gives 0.
     */
    public Integer getUnreadMsgCnt() {
        BeanDao<ChatMessage> dao = getDao(ChatMessage.class);
        String where = " unread = 1 ";
        List<ParamMap> ary = dao.select(" count(*) CNT ", where);
        if (L.isEmpty(ary)) {
            return 0;
        }
        Double cnt = (Double) ary.get(0).get("CNT");
        return cnt.intValue();
    }


    /**
     * One update clears the unread flag of every message in the group.
     */
    public void readMsg(Long gid) {
        BeanDao<ChatMessage> dao = getDao(ChatMessage.class);
        ParamMap pp = new ParamMap();
        pp.put("unread", 0);
        dao.update(pp, " unread = 1 and objId = " + gid);
    }

    /**
     * One page of at most 10 messages older than lastSendTime, newest first. Passing the oldest
     * shown send time loads the next older page; null loads the latest 10.
     */
    public List<ChatMessage> getLocalMsgBefore(Long groupId, DateTime lastSendTime) {
        BeanDao<ChatMessage> dao = getDao(ChatMessage.class);
        String where = " objId = " + groupId;
        if (lastSendTime != null) {
            where += " and sendTime< " + lastSendTime.getTime();
        }
        List<ChatMessage> rs = dao.find(where, "sendTime desc", new Range(10));
        return rs;
    }

    /**
     * Failed responses are ignored, so nothing local changes on an error.
     */
    public void onCmd(EdReq req, EdResp resp) {
        if (!resp.isSuccess()) {
            return;
        }
        Integer code = req.getBipCode();
        switch (code) {
            case IF_LIST_MSG:
                List<MessageInfo> info = resp.getMessages();
                if (!StringUtil.isEmpty(info)) {
                    onListMessage(info);
                    // A full page of 100 means more may be waiting, so another list request is
                    // sent; a shorter page ends the chain.
                    if (info.size() == 100) {
                        doRefreshMessage();
                    }
                }
                break;
            // The local row saved by doChatMessage is found by the key in the request message, and
            // its send time is replaced with the server's creation date from the reply.
            case IF_USER_CHAT:
                BeanDao<ChatMessage> dao = getDao(ChatMessage.class);
                MessageInfo msg = (MessageInfo) resp.getRespMesssage();
                MessageInfo reqMsg = (MessageInfo) req.getReqMesssage();
                ChatMessage local = dao.findById(reqMsg.getPk());
                local.setSendTime(msg.getCreate_date());
                dao.save(local);
                L.info(msg.getPk_id());
                break;
            // All four group requests answer with group infos and are stored the same way.
            case IF_GET_GROUP:
            case IF_ADD_GROUP:
            case IF_RELATION_GROUP:
            case IF_JOIN_PARTY_GROUP:
                onGetGroup(resp);
                break;
            // All members of the reply are stored under the group id of the first member returned.
            case IF_ADD_GROUP_MEM:
                List<GroupMemInfo> members = resp.getMessages();
                Long gid = members.get(0).getGroupId();
                saveGroupMember(gid, members);
                break;
            // The removed ids are read from the request, not from the response.
            case IF_DEL_GROUP_MEM:
                members = req.getMessages();
                gid = members.get(0).getGroupId();
                List<Long> ids = new ArrayList<>(members.size());
                for (GroupMemInfo info1 : members) {
                    ids.add(info1.getMemId());
                }
                if (ids.contains(getCurrentLongUserId())) {
                    deleteChatGroup(gid);
                } else {
                    deleteGroupMember(gid, ids.toArray(new Long[0]));
                }
                break;
            // The group id comes back from the keyID string of the original request.
            case IF_LIST_GROUP_MEM:
                members = resp.getMessages();
                GetInfoListIn in = (GetInfoListIn) req.getReqMesssage();
                saveGroupMember(StringUtil.getLong(in.getKeyID()), members);
                break;
        }
    }

    /**
     * Writes nothing when the list is empty, gid is null or the group is not stored locally. Each
     * incoming member gets gid as its group, stored rows for those member ids are deleted, then
     * all copies are inserted, so a repeat id replaces its old row. Stored members missing from
     * the list are kept.
     */
    protected void saveGroupMember(Long gid, List<? extends GroupMemInfo> members) {
        if (L.isEmpty(members) || gid == null) {
            return;
        }
        BeanDao<ChatGroup> groupDao = getDao(ChatGroup.class);

        if (groupDao.findByBussinessKey(gid) == null) {
            return;
        }

        Set<Long> newSet = new HashSet<>();
        for (GroupMemInfo info : members) {
            info.setGroupId(gid);
            newSet.add(info.getMemId());
        }
        List<ChatGroupMember> list = BeanUtil.copyList(members, ChatGroupMember.class);
        BeanDao<ChatGroupMember> dao = getDao(ChatGroupMember.class);
        String delWhere = "groupId = " + gid + " and memId in (" + StringUtil.addSplit(",", newSet.toArray()) + ")";
        dao.deleteByWhere(delWhere);
        dao.saveBatch(list.toArray(new ChatGroupMember[0]));
    }

    /**
     * The base class handles the batch first, then each pair goes to the single-pair handler in
     * batch order.
     */
    @Override
    public void onCmd(ReqGroup pair) {
        super.onCmd(pair);
        for (ReqPair aPair : pair) {
            onCmd(aPair.getRequest(), aPair.getResponse());
        }
    }

    /**
     * Local group PKs are read once, and groups already stored are skipped rather than updated. A
     * new group is kept only if its member list holds the current user. With group 3 stored and
     * group 8 new with members 1 and 5 (self 1), only group 8 and those two members are saved.
     */
    public void onGetGroup(EdResp resp) {
        if (StringUtil.isEmpty(resp.getMessages())) {
            return;
        }
        BeanDao<ChatGroup> groupDao = getDao(ChatGroup.class);
        List<ParamMap> local = groupDao.select("PK_ID", "");
        Set<Long> set = new HashSet<>();
        for (ParamMap d : local) {
            String pk = (String) d.get("PK_ID");
            set.add(StringUtil.getLong(pk));
        }
        List<ChatGroup> chatAry = new ArrayList<>();
        List<ChatGroupMember> memAry = new ArrayList<>();
        List<GroupInfo> infoList = resp.getMessages();
        Long selfId = getCurrentLongUserId();
        for (GroupInfo info : infoList) {
            if (!set.contains(info.getPk_id())) {
                // only keep groups the current user belongs to
                List<ChatGroupMember> tmp = new ArrayList<>();
                boolean hasSelf = false;
                for (GroupMemInfo aInfo : info.getMemList()) {
                    ChatGroupMember member = new ChatGroupMember(aInfo);
                    if (aInfo.getMemId().equals(selfId)) {
                        hasSelf = true;
                    }
                    member.setGroupId(info.getPk_id());
                    tmp.add(member);
                }
                if (hasSelf) {
                    memAry.addAll(tmp);
                    ChatGroup chat = new ChatGroup(info);
                    // Members are stored as separate rows, so the list is cleared on the group
                    // before the group is saved.
                    chat.setMemList(null);
                    // new groups start with the current server time as last activity
                    chat.setLastTime(SysDataUtil.getServerTime());
                    chatAry.add(chat);
                }
            }
        }
        // Nothing is written when no new group qualified.
        if (!StringUtil.isEmpty(chatAry)) {
            getUserBatch(memAry.toArray());
            BeanDao<ChatGroupMember> memberDao = getDao(ChatGroupMember.class);
            groupDao.saveBatch(chatAry.toArray(new ChatGroup[0]));
            memberDao.saveBatch(memAry.toArray(new ChatGroupMember[0]));
        }
    }

    /**
     * Audio files of each message are downloaded by name. Messages for a known group are always
     * stored and move its lastTime to their creation date. Messages for an unknown group are
     * stored only if dealMessage keeps them, and that group is fetched afterwards; a kept type-11
     * message for unknown group 5 is saved, then group 5 is requested.
     */
    public void onListMessage(List<MessageInfo> infoList) {
        Set<Long> newGroup = new HashSet<>();
        Map<Long, ChatGroup> localGroup = new HashMap<>();
        List<ChatMessage> ary = new ArrayList<>();
        for (MessageInfo info : infoList) {
            ChatMessage data = new ChatMessage(info);
            List<File> files = data.getMsgObj().getAudioFile();
            //download file
            for (File fileId : files) {
                ResourceService.getInstance().doDownLoadFile(fileId.getName());
            }
            Long gid = info.getData_key1();
            // The map holds each known group already seen, so later messages update the same
            // object and it is saved once, with the lastTime of the last message in list order.
            ChatGroup group = localGroup.get(gid);
            if (group == null) {
                group = getGroupById(gid);
            }
            boolean save = dealMessage(group, info, data);
            if (group == null) {
                if (save) {
                    newGroup.add(gid);
                    ary.add(data);
                }
            } else {
                ary.add(data);
                group.setLastTime(info.getCreate_date());
                localGroup.put(gid, group);
            }
        }
        getUserBatch(ary.toArray());


        BeanDao<ChatMessage> dao = getDao(ChatMessage.class);
        dao.saveBatch(ary.toArray(new ChatMessage[0]));
        BeanDao<ChatGroup> groupDao = getDao(ChatGroup.class);
        groupDao.saveBatch(localGroup.values().toArray(new ChatGroup[0]));
        // Unknown groups are fetched after the messages are saved; their replies are stored by
        // onGetGroup.
        for (Long groupId : newGroup) {
            doGetChatGroup(groupId);
        }

    }

    /**
     * Applies the side effect of the message type and returns whether a message for an unknown
     * group is stored. A null type returns false before the unread flag is touched. Types 11 to 16
     * are stored as read; any other type is stored as unread. Type 12 renames the group, clears
     * its display and returns false.
     */
    private boolean dealMessage(ChatGroup g, MessageInfo msg, ChatMessage data) {
        boolean keep = false;
        if (msg.getMsg_type() == null) {
            return false;
        }
        data.setUnread(0);
        switch (msg.getMsg_type()) {
            case 11:
                keep = true;
                break;
            case 12:
                if (g != null) {
                    g.setGroupName(msg.getColumn_1());
                    g.clearDisplay();
                }
                break;
            // Sets the group manager from data_key2 and drops the image cache for the user id
            // parsed from the group icon.
            case 13:
                if (g != null) {
                    g.setGroupManager(msg.getData_key2());
                    String header = g.getGroupIcon();
                    FrescoUtil.deleteUserCache(StringUtil.getLong(header));

                }
                break;
            // Fetches the group's member list, drops the icon cache and keeps the message.
            case 14:
                doGetGroupMember(msg.getData_key1());
                if (g != null) {
                    String header = g.getGroupIcon();
                    FrescoUtil.deleteUserCache(StringUtil.getLong(header));
                }
                keep = true;
                break;
            // Deletes member data_key2 of group data_key1 locally.
            case 15:
                deleteGroupMember(msg.getData_key1(), msg.getData_key2());
                if (g != null) {
                    String header = g.getGroupIcon();
                    FrescoUtil.deleteUserCache(StringUtil.getLong(header));
                }
                break;
            // Renames the sender's member row in that group to column_1, when the row exists.
            case 16:
                ChatGroupMember m = getGroupMember(msg.getData_key1(), msg.getSend_user());
                if (m != null) {
                    m.setMemName(msg.getColumn_1());
                    saveGroupMember(m);
                }
                break;
            default:
                data.setUnread(1);
                keep = true;
                break;
        }
        return keep;
    }

}
