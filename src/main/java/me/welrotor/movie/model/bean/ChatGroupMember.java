/*
 * Group member that resolves itself to a friend record through ChatService by its member id. It
 * can be built from group member info or a user id string, and copied back to plain GroupMemInfo.
 */
package me.welrotor.movie.model.bean;

import com.welrotor.pub.model.bean.chat.GroupMemInfo;
import com.welrotor.pub.model.bean.user.UserInfo;
import com.evsavo.util.L;

import me.welrotor.movie.controller.ChatService;

/**
 * 群成员类
 *
 */
public class ChatGroupMember extends GroupMemInfo implements IFriendHolder {

    public ChatGroupMember() {
    }

    public ChatGroupMember(GroupMemInfo groupMemInfo) {
        groupMemInfo.copyTo(this);
    }

    /**
     * The string must parse as a long, otherwise Long.parseLong throws NumberFormatException.
     */
    public ChatGroupMember(String userId) {
        setMemId(Long.parseLong(userId));
    }

    public void setGroupMemberWithUserInfo(UserInfo userInfo){
        setMemId(Long.parseLong(userInfo.getUserId()));
    }


    public GroupMemInfo cloneSelfToGroupMemInfo() {
        GroupMemInfo info = new GroupMemInfo();
        this.copyTo(info);
        return info;
    }

    /**
     * 优先取群成员名，其次昵称，最后取好友显示名并缓存为群成员名
     */
    @Override
    public String getMemName() {
        String memName = null;
        // With no member name and no nickname, the friend's display name is written into memName,
        // so later calls return it from the first branch. When no friend is found, null is
        // returned.
        if (!L.isEmpty(super.getMemName())) {
            return super.getMemName();
        } else if (!L.isEmpty(getUserNickName())) {
            return getUserNickName();
        } else {
            UserFriend uf = getUserFriend();

            if (uf == null) {
                return null;
            }

            memName = uf.getDisplayName();
            setMemName(memName);
            return uf.getDisplayName();
        }
    }

    @Override
    public Long getFriendId() {
        return getMemId();
    }

    @Override
    public UserFriend getUserFriend() {
        return ChatService.getInstance().getUser(getMemId());
    }
}
