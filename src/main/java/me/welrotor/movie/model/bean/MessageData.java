package me.welrotor.movie.model.bean;

import com.welrotor.pub.model.bean.chat.MessageInfo;
import com.evsavo.util.APIVer;
import com.evsavo.util.DateTime;
import com.evsavo.util.db.BaseBean;
import com.evsavo.util.db.BeanParam;

import me.welrotor.movie.controller.LoginService;
import me.welrotor.movie.model.message.VCMsgObj;

@SuppressWarnings({"rawtypes", "unchecked"})
public class MessageData extends BaseBean<Long> implements IFriendHolder {
    private Long Pk_id;
    private Long sendUser; // 发送者id
    private DateTime sendTime;
    private Long objId;
    // 业务对象ID

    private Integer objType;
    // 业务对象分类
    private Long longitude; // 经度
    private Long latitude; // 纬度
    private String msgContent; // 消息内容

    // msgObj is the parsed form of msgContent and is transient, so msgContent carries the content
    // through serialization. getMsgContent serializes msgObj back to XML on every call.
    @BeanParam
    private transient VCMsgObj msgObj;
    private Long replyUserId; // 回复用户ID,当前消息被哪个用户回复
    // 0-显示所有@所有人 N-显示@这个id的消息
    private String remind_user;

    @APIVer(version = "2.3", date = "2015-11-06")
    private Integer unread;

    public MessageData() {
    }


    // Converts a server MessageInfo. data_key1 becomes objId, and a new message always starts with
    // unread set to 1.
    public MessageData(MessageInfo info) {
        setPk_id(info.getPk_id());
        setSendTime(info.getCreate_date());
        setSendUser(info.getSend_user());
        setObjId(info.getData_key1());
        setMsgContent(info.getMsg_info());
        setRemind_user(info.getRemind_user());
        setObjType(info.getMsg_type());
        setUnread(1);
    }

    // objId is written as both recv_user and data_key1, and the key comes from getPk rather than
    // Pk_id. Location, replyUserId and unread are not carried over.
    public MessageInfo toMessageInfo() {
        MessageInfo info = new MessageInfo();
        info.setPk(getPk());
        info.setSend_user(getSendUser());
        info.setMsg_info(getMsgContent());
        info.setRecv_user(getObjId());
        info.setCreate_date(getSendTime());
        info.setData_key1(getObjId());
        info.setRemind_user(getRemind_user());
        info.setMsg_type(getObjType());
        return info;
    }

    @Override
    public String getBusinessColName() {
        return "Pk_id";
    }

    public Long getPk_id() {
        return Pk_id;
    }

    public void setPk_id(Long pk_id) {
        Pk_id = pk_id;
    }

    /**
     * @return the senduser
     */
    public Long getSendUser() {
        return sendUser;
    }

    /**
     * @param senduser the senduser to set
     */
    public void setSendUser(Long senduser) {
        this.sendUser = senduser;
    }

    /**
     * @return the sendtime
     */
    public DateTime getSendTime() {
        return sendTime;
    }

    /**
     * @param sendtime the sendtime to set
     */
    public void setSendTime(DateTime sendtime) {
        this.sendTime = sendtime;
    }

    /**
     * @return the objId
     */
    public Long getObjId() {
        return objId;
    }

    /**
     * @param objId the objId to set
     */
    public void setObjId(Long objId) {
        this.objId = objId;
    }

    /**
     * 业务对象分类
     *
     * @return the objType
     */
    public Integer getObjType() {
        return objType;
    }

    /**
     * @param objType the objType to set
     */
    public void setObjType(Integer objType) {
        this.objType = objType;
    }

    /**
     * @return the longitude
     */
    public Long getLongitude() {
        return longitude;
    }

    /**
     * @param longitude the longitude to set
     */
    public void setLongitude(Long longitude) {
        this.longitude = longitude;
    }

    /**
     * @return the latitude
     */
    public Long getLatitude() {
        return latitude;
    }

    /**
     * @param latitude the latitude to set
     */
    public void setLatitude(Long latitude) {
        this.latitude = latitude;
    }

    /**
     * @return the msgObj
     */
    public VCMsgObj getMsgObj() {
        return msgObj;
    }

    public void setMsgObj(VCMsgObj msgObj) {
        this.msgObj = msgObj;
        this.msgContent = msgObj == null ? null : msgObj.toXml();
    }

    /**
     * @return the msgContent
     */
    public String getMsgContent() {
        // Returns the raw content when no content has been parsed.
        return msgObj == null ? msgContent : msgObj.toXml();
    }

    /**
     * @param msgContent to set
     */
    public void setMsgContent(String msgContent) {
        // A parse failure is only printed. msgObj is cleared and the raw content is kept.
        this.msgContent = msgContent;
        try {
            msgObj = new VCMsgObj(msgContent);
        } catch (Exception e) {
            msgObj = null;
            e.printStackTrace();
        }
    }

    public Long getReplyUserId() {
        return replyUserId;
    }

    public void setReplyUserId(Long replyUserId) {
        this.replyUserId = replyUserId;
    }

    // False when sendUser is null. It requires a non-null current user id.
    public boolean isSelfMsg() {
        return LoginService.getInstance().getCurrentLongUserId().equals(sendUser);
    }

    public String getRemind_user() {
        return remind_user;
    }

    public void setRemind_user(String remind_user) {
        this.remind_user = remind_user;
    }

    public Integer getUnread() {
        return unread;
    }

    public void setUnread(Integer unread) {
        this.unread = unread;
    }

    // Equality and hash use only Pk_id. Two messages of the same class that both lack a Pk_id are
    // equal.
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (Pk_id == null ? 0 : Pk_id.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class match, so a MessageData never equals a ChatMessage with the same Pk_id.
        if (getClass() != obj.getClass())
            return false;
        MessageData other = (MessageData) obj;
        if (Pk_id == null) {
            if (other.Pk_id != null)
                return false;
        } else if (!Pk_id.equals(other.Pk_id))
            return false;
        return true;
    }

    // For a message, the friend is the sender.
    @Override
    public Long getFriendId() {
        return getSendUser();
    }

    @Override
    public UserFriend getUserFriend() {
        return LoginService.getInstance().getUser(getFriendId());
    }
}
