/*
 * Adapts a party member record to IFriendHolder: the member id serves as the friend id,
 * getUserFriend wraps the member's user info in a new UserFriend on every call, and getState maps
 * the member status code to EPartyMemStatus.
 */
package me.welrotor.movie.model.bean;

import com.welrotor.http.constant.EPartyMemStatus;
import com.welrotor.pub.model.bean.vparty.PartyMemberInfo;

/**
 * 挚友聚会成员
 */
public class PartyMember extends PartyMemberInfo implements IFriendHolder
{
    public PartyMember()
    {

    }

    public PartyMember(PartyMemberInfo info)
    {
        info.copyTo(this);
    }

    @Override
    public UserFriend getUserFriend()
    {
        return new UserFriend(getUserInfo());
    }

    @Override
    public Long getFriendId()
    {
        return getMemberId();
    }


    public EPartyMemStatus getState()
    {
        return EPartyMemStatus.valueOfByCode(getMemberStatus());
    }

}
