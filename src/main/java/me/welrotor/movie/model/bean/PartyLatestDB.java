/*
 * Extends the stored party comment record with two lazily built companions: a MessageData view of
 * sender, content and send time, and the sender's UserFriend looked up through PartyService. Each
 * is kept in a field after first use, so later calls return the same object. A comment can also be
 * built from a MessageData, which then becomes the kept message. Equality and hashing use only
 * pk_id, so records with the same key collapse in sets and maps.
 */
package me.welrotor.movie.model.bean;

import com.welrotor.pub.model.bean.vparty.PartyLatest;
import com.evsavo.util.StringUtil;
import com.evsavo.util.db.BeanParam;

import me.welrotor.movie.controller.PartyService;

/**************************************
 聚会评论相关信息
 ***************************************/
public class PartyLatestDB extends PartyLatest
{
    @BeanParam
    private UserFriend user;

    @BeanParam
    private MessageData messageData;

    public PartyLatestDB()
    {
    }

    public PartyLatestDB(PartyLatest info)
    {
        info.copyTo(this);
    }

    /**
     * Stores the message object's XML form as content and keeps msg itself, so getMessageData
     * returns this same object.
     */
    public PartyLatestDB(MessageData msg)
    {
        this.setSender(msg.getSendUser());
        this.setContent(msg.getMsgObj().toXml());
        this.setSendTime(msg.getSendTime());
        this.messageData = msg;
    }

    /**
     * Built from sender, content and send time on the first call and reused afterwards, so later
     * changes to those fields are not reflected.
     */
    public MessageData getMessageData()
    {
        if (this.messageData != null)
            return this.messageData;

        this.messageData = new MessageData();
        this.messageData.setSendUser(this.getSender());
        this.messageData.setMsgContent(this.getContent());
        this.messageData.setSendTime(this.getSendTime());
        return this.messageData;
    }

    public UserFriend getSenderUser()
    {
        // An empty sender gives null without a lookup; a null lookup result is not kept, so the
        // next call asks PartyService again.
        if (StringUtil.isEmpty(this.getSender()))
        {
            return null;
        }

        if (this.user != null)
            return user;
        user = PartyService.getInstance().getUser(this.getSender());
        return user;
    }

    public String[] getPicAry()
    {
        return StringUtil.isEmpty(getPic()) ? new String[0] : getPic().split(",");
    }

    /**
     * 该条消息是否是属于自己发出的
     */
    public boolean isSelfSender()
    {
        Long currentId = PartyService.getInstance().getCurrentLongUserId();
        return currentId.equals(getSender());
    }


    /**
     * 评论的评论数
     *
     * @return 数量
     */
    public Integer discussCount()
    {
        // 6: 评论类型
        Integer count = PartyService.getInstance().getEvaluateCount(getPk_id(), 6);
        return count;
    }

    /**
     * Hash of pk_id alone: 31 plus its hash, or 31 when pk_id is null.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((getPk_id() == null) ? 0 : getPk_id().hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        PartyLatestDB other = (PartyLatestDB) obj;
        // Two records that both lack pk_id count as equal.
        if (this.getPk_id() == null)
        {
            if (other.getPk_id() != null)
                return false;
        } else if (!this.getPk_id().equals(other.getPk_id()))
            return false;
        return true;
    }
}
