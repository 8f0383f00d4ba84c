/*
 * Common contract for beans that name a friend by id and resolve it.
 */
package me.welrotor.movie.model.bean;

import java.io.Serializable;

public interface IFriendHolder extends Serializable {
    public Long getFriendId();

    public UserFriend getUserFriend();
}
