/*
 * Friend holder that stores only an id and looks the friend up through LoginService when asked.
 */
package me.welrotor.movie.model.bean;

import com.evsavo.util.StringUtil;

import me.welrotor.movie.controller.LoginService;

public class FriendId implements IFriendHolder {
    private Long friendId;

    public FriendId() {

    }

    public FriendId(String fid) {
        this.friendId = StringUtil.getLong(fid);
    }

    public FriendId(Long fid) {
        this.friendId = fid;
    }

    @Override
    public Long getFriendId() {
        return friendId;
    }

    @Override
    public UserFriend getUserFriend() {
        // A null or zero id counts as no friend and skips the lookup.
        if (friendId == null || friendId == 0) {
            return null;
        }

        return LoginService.getInstance().getUser(friendId);
    }

}
