/*
 * Extends the user record with counts, the relationship to the logged-in user, and derived display
 * values: a display name chosen from nickname, username or phone, a sex description, an age from
 * the birth year and server time, and level checks. It implements IFriendHolder by returning
 * itself and its parsed numeric id. The relationship code is stored as an Integer and exposed both
 * raw and as EAttentionType.
 */
package me.welrotor.movie.model.bean;

import com.welrotor.http.constant.EAttentionType;
import com.welrotor.http.constant.ESexType;
import com.welrotor.pub.model.bean.user.UserInfo;
import com.evsavo.util.DateTime;
import com.evsavo.util.L;
import com.evsavo.util.StringUtil;

import me.welrotor.movie.controller.LoginService;
import me.welrotor.movie.view.util.SysDataUtil;

/**********************************
 普通用户信息及相关的操作方法
 ***********************************/
public class UserFriend extends UserInfo implements IFriendHolder
{
    /**被粉丝数量（粉丝的数量）*/
    private Integer fansCount;

    /**相互关注数量*/
    private Integer friendCount;

    /***关注总数 */
    private Integer attentionCount;

    /**被喜欢数量*/
    private Integer likeCount;

    //与当前登陆用户的关系，取值参考：EAttentionType
    private Integer attentionType;

    /**
     * Long.parseLong throws on a null or non-numeric id; the catch prints the stack trace and
     * returns null instead.
     */
    public Long getUserLongId()
    {
        try
        {
            return Long.parseLong(getUserId());
        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Level 1 or above counts as having a level; together with isOfficial below, level 0 is
     * neither.
     */
    public boolean hasUserLevel()
    {
        return StringUtil.getInt(getUserLevel()) >= 1;
    }

    /**
     * 是否是官方号，等级小于0为官方号
     */
    public boolean isOfficial()
    {
        return StringUtil.getInt(getUserLevel()) < 0;
    }

    /**
     * Stamps the update date with a new DateTime.
     */
    public UserFriend()
    {
        setUpdateDate(new DateTime());
    }

    /**
     * Does not run the no-argument constructor, so the update date comes only from friend; a null
     * friend logs an error and leaves every field unset.
     */
    public UserFriend(UserInfo friend)
    {
        if (friend == null)
        {
            L.errStack("user = null");
            return;
        } else
        {
            friend.copyTo(this);
        }
    }

    public Integer getFansCount()
    {
        return fansCount;
    }

    public void setFansCount(Integer fansCount)
    {
        this.fansCount = fansCount;
    }

    public Integer getFriendCount()
    {
        return friendCount;
    }

    public void setFriendCount(Integer friendCount)
    {
        this.friendCount = friendCount;
    }

    public Integer getAttentionCount()
    {
        return attentionCount;
    }

    public void setAttentionCount(Integer attentionCount)
    {
        this.attentionCount = attentionCount;
    }

    public Integer getAttentionType()
    {
        return attentionType;
    }

    public void setAttentionType(Integer attentionType)
    {
        this.attentionType = attentionType;
    }

    /**
     * A null code maps to UNKNOWN instead of being passed to valueOfByCode.
     */
    public EAttentionType getAttentionEType()
    {
        return attentionType == null ? EAttentionType.UNKNOWN : EAttentionType.valueOfByCode(attentionType);
    }

    public void setAttentionEType(EAttentionType attentionEType)
    {
        this.attentionType = attentionEType.getCode();
    }

    /**
     * First non-empty of nickname, username and phone number; null when all three are empty.
     */
    public String getDisplayName()
    {
        String name = getNickName();
        if (StringUtil.isEmpty(name))
        {
            name = getUserName();
            if (StringUtil.isEmpty(name))
            {
                name = getPhoneNum();
                if (StringUtil.isEmpty(name))
                    name = null;
            }
        }
        return name;
    }

    public ESexType getSexEnmu()
    {
        return ESexType.valueOfByCode(getUserSex());
    }

    public String getDisplaySex()
    {
        return getSexEnmu().getDesc();
    }

    /**
     * Compares the logged-in user's id string with this user's id.
     */
    public boolean isSelf()
    {
        String sid = LoginService.getInstance().getCurrentUserId();
        return sid.equals(getUserId());
    }

    /**
     * 获取当前登陆用户是否关注该好友
     */
    public boolean isAttention()
    {
        // Decided by whether an attention id is present, not by attentionType.
        return getAttentionId() != null;
    }

    /**
     * Counts whole years by subtracting the birth year from the server year, ignoring month and
     * day.
     */
    public int getAge()
    {
        DateTime now = SysDataUtil.getServerTime();
        DateTime birthday = getUserBirthdy();
        // Using server time as the birthday makes a missing birthday give 0.
        if (birthday == null)
            birthday = now;

        int year = now.getYear();

        int ageYear = year - birthday.getYear();
        // 没有生日时间的时候显示0岁
        if (ageYear < 0)
        {
            ageYear = 0;
        }
        return ageYear;
    }

    /**
     * Null whenever getUserLongId cannot parse the id.
     */
    @Override
    public Long getFriendId()
    {
        return getUserLongId();
    }

    @Override
    public UserFriend getUserFriend()
    {
        return this;
    }

    public Integer getLikeCount()
    {
        return likeCount;
    }

    public void setLikeCount(Integer likeCount)
    {
        this.likeCount = likeCount;
    }
}
