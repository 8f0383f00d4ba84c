/*
 * Extends the chat group info with cached display values, badges and the latest message. Members
 * load lazily: the first time the list is null, getMemList fetches it from ChatService. The
 * display name, icon, membership check and signature all read members through getMemList. Display
 * name and icon stay cached until clearDisplay runs; last message and last time stay cached until
 * clearLastData runs. The block and top flags are not held here; each call reads or writes them in
 * ChatConfig under the group's Pk_id.
 */
package me.welrotor.movie.model.bean;

import com.welrotor.pub.model.bean.chat.GroupInfo;
import com.welrotor.pub.model.bean.chat.GroupMemInfo;
import com.evsavo.util.DateTime;
import com.evsavo.util.L;
import com.evsavo.util.Password;
import com.evsavo.util.StringUtil;
import com.evsavo.util.db.BeanDao;
import com.evsavo.util.db.BeanParam;
import com.evsavo.util.db.Range;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import me.welrotor.movie.R;
import me.welrotor.movie.app.WelroTorApp;
import me.welrotor.movie.controller.ChatService;

/**
 * 聊天群组bean
 *
 */
public class ChatGroup extends GroupInfo {
    @BeanParam
    private String badge = null;
    @BeanParam
    private String atBadge = null;
    @BeanParam
    private String displayIcon;
    @BeanParam
    private String displayName;
    @BeanParam
    private ChatMessage lastMessage;
    private DateTime lastTime;
    private String memberSign;

    /**
     * 通过成员计算签名
     *
     * @param memAry 群组成员id
     */
    public static String getSignById(Long... memAry) {
        // An empty or null id list yields the hash of the empty string. Sorting first makes the
        // signature independent of order, so ids 7,3 and 3,7 give the same value. The sort
        // reorders the caller's array in place.
        if (StringUtil.isEmpty(memAry)) {
            return Password.md5("");
        }
        Arrays.sort(memAry);

        String line = StringUtil.addSplit("/", memAry);
        return Password.md5(line);
    }

    public ChatGroup() {
    }

    public ChatGroup(GroupInfo info) {
        info.copyTo(this);
    }

    public void clearLastData() {
        lastMessage = null;
        lastTime = null;
    }

    public String getAtBadge() {
        return atBadge;
    }

    public String getBadge() {
        return badge;
    }

    /**
     * 获取这个群组是否免打扰
     */
    public boolean getBlock() {
        return ChatConfig.getConfig(getPk_id()).getBlock();
    }

    public String getDisplayName() {
        // 显示名有可能在任何时间插入改变，判断优先级  1.displayName  2.GroupName 3.组成员名
        if (!L.isEmpty(displayName)) {
            return displayName;
        }

        if (!StringUtil.isEmpty(getGroupName())) {// 如果群名字不为空
            displayName = getGroupName();
            return displayName;
        }

        // Falls back to the comma-joined names of all members other than the current user,
        // skipping blank names. For members self, B and C the result is "B,C". If nothing remains,
        // the app's generic chat group string is used.
        StringBuffer name = new StringBuffer();
        // 群名字为空 遍历组成员
        List<GroupMemInfo> mList = getMemList();
        Long self = ChatService.getInstance().getCurrentLongUserId();
        for (int i = 0; i < mList.size(); i++) {
            GroupMemInfo member = mList.get(i);
            if (self.equals(member.getMemId())) {
                continue;
            }

            if (!StringUtil.isEmpty(member.getMemName())) {
                if (name.length() > 0) {
                    name.append(",");
                }
                name.append(member.getMemName());
            }
        }

        displayName = name.toString();
        if (L.isEmpty(displayName)) {
            displayName = WelroTorApp.getWelroTorApp().getString(R.string.chat_group);
        }

        return displayName;
    }

    public String getDisplayIcon() {
        // 显示图标有可能在任何时间插入改变，判断优先级  1.displayIcon  2.GroupIcon 3.第一个非本人组成员ID
        if (!L.isEmpty(displayIcon)) {
            return displayIcon;
        }

        if (!L.isEmpty(getGroupIcon())) {
            displayIcon = getGroupIcon();
            return displayIcon;
        }

        // 取第一个非本人组成员ID，没有则用本人ID
        List<GroupMemInfo> mList = getMemList();
        // Starts from the current user's id, so a group whose only member is the current user
        // still gets an icon key. Members are compared with the current user by the string form of
        // their ids.
        Long icon = ChatService.getInstance().getCurrentLongUserId();
        for (GroupMemInfo member : mList) {
            if (!String.valueOf(member.getMemId()).equals(ChatService.getInstance().getCurrentUserId())) {
                icon = member.getMemId();
                break;
            }
        }
        displayIcon = "" + icon;

        return displayIcon;
    }

    public ChatGroupMember getMemberById(Long id) {
        List<ChatGroupMember> ms = getGroupMemberList();
        if (!L.isEmpty(ms)) {
            for (ChatGroupMember member : ms) {
                if (member.getMemId().equals(id)) {
                    return member;
                }
            }
        }

        return null;
    }

    public void clearDisplay() {
        displayName = null;
        displayIcon = null;
    }

    /**
     * Builds a new list on each call by casting. Every stored member must be a ChatGroupMember, as
     * loadMember supplies, or the cast throws ClassCastException.
     */
    public List<ChatGroupMember> getGroupMemberList() {
        List<GroupMemInfo> ms = getMemList();
        List<ChatGroupMember> members = new ArrayList<ChatGroupMember>();
        for (GroupMemInfo info : ms) {
            members.add((ChatGroupMember) info);
        }

        return members;
    }

    public ChatMessage getLastMessage() {
        // Queries the local table for messages whose objId is this group's Pk_id, newest sendTime
        // first, and keeps the first row. If none exists the field stays null, and the query runs
        // again on the next call.
        if (lastMessage == null) {
            BeanDao<ChatMessage> dao = BeanDao.getDao(WelroTorApp.getWelroTorApp(), ChatMessage.class);
            List<ChatMessage> ary = dao.find("objId = ? ", " sendTime desc", new Range(1), new Object[]{getPk_id()});
            if (!StringUtil.isEmpty(ary)) {
                lastMessage = ary.get(0);
            }
        }
        return lastMessage;
    }

    public DateTime getLastTime() {
        if (lastTime != null) {
            return lastTime;
        }

        // Called to fill lastMessage; when there is no message, the group's creation time is used
        // instead.
        getLastMessage();
        lastTime = lastMessage == null ? getCreateTime() : lastMessage.getSendTime();

        return lastTime;
    }

    // 计算组成员列表的签名信息
    public String getMemberSign() {
        // When no signature was set, one is computed from the member ids on every call and is not
        // stored.
        if (StringUtil.isEmpty(memberSign)) {
            List<Long> memAry = new ArrayList<Long>();
            List<GroupMemInfo> ms = getMemList();
            for (GroupMemInfo member : ms) {
                memAry.add(member.getMemId());
            }
            return ChatGroup.getSignById(memAry.toArray(new Long[]{}));
        }

        return memberSign;
    }

    // 如果成员表为空 直接拉取数据 注意 线程锁
    @Override
    public synchronized List<GroupMemInfo> getMemList() {
        // Only a null list triggers loading. Both methods lock the instance, so a second caller
        // waits and then sees the filled list.
        List<GroupMemInfo> ms = super.getMemList();
        if (ms == null) {
            loadMember();
        }
        return super.getMemList();
    }

    @Override
    public Integer getPartyType() {
        Integer type = super.getPartyType();
        return type == null ? 0 : type;
    }

    public boolean getTop() {
        return ChatConfig.getConfig(getPk_id()).getTop();
    }

    public boolean isMineGroup() {
        return ChatService.getInstance().getCurrentLongUserId().equals(getGroupManager());
    }

    public boolean isGroupMember() {
        List<GroupMemInfo> ms = getMemList();
        if (!L.isEmpty(ms)) {
            Long self = ChatService.getInstance().getCurrentLongUserId();
            for (GroupMemInfo m : ms) {
                if (self.equals(m.getMemId())) {
                    return true;
                }
            }

        }

        return false;
    }

    private synchronized void loadMember() {
        // Also reloads when the list is empty, not only when it is null; the fetched members are
        // copied into a new list.
        if (StringUtil.isEmpty(super.getMemList())) {// 检测标记 防止重复远程拉取
            List<ChatGroupMember> ary = ChatService.getInstance().getGroupMemberById(getPk_id());
            setMemList(new ArrayList<GroupMemInfo>(ary));
        }
    }

    public void setAtBadge(String atBadge) {
        this.atBadge = atBadge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public void setBlock(boolean block) {
        // Reads the stored config, changes one field and saves it back, so the top flag keeps its
        // saved value; setTop does the same for the other flag.
        ChatConfig cfg = ChatConfig.getConfig(getPk_id());
        cfg.setBlock(block);
        ChatConfig.saveConfig(getPk_id(), cfg);
    }

    public void setLastMessage(ChatMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setLastTime(DateTime lastTime) {
        this.lastTime = lastTime;
    }

    public void setMemberSign(String memberSign) {
        this.memberSign = memberSign;
    }

    public void setTop(boolean top) {
        ChatConfig cfg = ChatConfig.getConfig(getPk_id());
        cfg.setTop(top);
        ChatConfig.saveConfig(getPk_id(), cfg);
    }

}
