/*
 * Envelope shared by requests: header fields such as the serial id, login id, message type,
 * version, source, client type, device and push id, plus a list of BaseBean bodies. Bodies are
 * added with addMessages or replaced with setMessages, and are read back through the generic
 * getters, which cast to whatever element type the caller asks for. The client type is held as a
 * string, and the int overloads map it to and from 1, 2 and 3.
 */
package com.welrotor.pub.model.bean.request;

import com.evsavo.util.StringUtil;
import com.evsavo.util.db.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求实体中常用字段
 */
public class EdReq extends BaseBean<Void> {

    private static final long serialVersionUID = -2125373248390974789L;

    private String procId; // 消息id，流水号

    private String loginUuid; // TODO 需要判断 是uuid 还是 userid

    private Integer bipCode; // 消息类型

    private String version; // 版本号

    private String appId; // 来源id

    private String clientType; // 终端类型

    private String if_ver;

    private String deviceId; // 设备唯一标识

    /**
     * Stays null until setMessages or addMessages gives it a list.
     */
    private List<BaseBean<?>> messages = null; // 消息体

    private String channelId; // 推送id

    public String getProcId() {
        return procId;
    }

    public void setProcId(String procId) {
        this.procId = procId;
    }

    public String getLoginUuid() {
        return loginUuid;
    }

    public void setLoginUuid(String loginUuid) {
        this.loginUuid = loginUuid;
    }

    public Integer getBipCode() {
        return bipCode;
    }

    public void setBipCode(Integer bipCode) {
        this.bipCode = bipCode;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    /**
     * Maps 1 to "android", 2 to "iphone" and 3 to "web"; any other number leaves the current value
     * unchanged.
     */
    public void setClientType(int clientType) {
        if (clientType == 1) {
            this.clientType = "android";
        } else if (clientType == 2) {
            this.clientType = "iphone";
        } else if (clientType == 3) {
            this.clientType = "web";
        }
    }

    /**
     * Inverse of the int setter; a null or unrecognised string returns 0.
     */
    public int getClientTypeInt() {
        if ("android".equals(clientType)) {
            return 1;
        } else if ("iphone".equals(clientType)) {
            return 2;
        } else if ("web".equals(clientType)) {
            return 3;
        } else {
            return 0;
        }
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * The cast is unchecked, so asking for the wrong element type fails only when an element is
     * used, with a ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public <V extends BaseBean<?>> List<V> getMessages() {
        return (List<V>) messages;
    }

    @SuppressWarnings("unchecked")
    public <V extends BaseBean<?>> void setMessages(List<V> messages) {
        this.messages = (List<BaseBean<?>>) messages;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * 获取消息请求内容 --获取第一个元素
     * 
     * @param <B>
     * @return
     */
    @SuppressWarnings("unchecked")
    public <B extends BaseBean<?>> B getReqMesssage() {
        // Returns element 0 of the list, or null when StringUtil.isNull reports the list as null.
        return (B) (StringUtil.isNull(messages) ? null : messages.get(0));
    }

    /**
     * 获取消息请求内容
     * 
     * @param <B>
     * @return
     */
    @SuppressWarnings("unchecked")
    public <B extends BaseBean<?>> List<B> getReqMesssageList() {
        return (List<B>) messages;
    }

    /**
     * Creates the list on first use, so bodies can be added to a fresh request without calling
     * setMessages first.
     */
    public void addMessages(BaseBean<?> bb) {
        if (messages == null) {
            messages = new ArrayList<BaseBean<?>>();
        }
        messages.add(bb);
    }

    public String getIf_ver() {
        // Falls back to version when if_ver has not been set, so a request that carries only
        // version still reports an interface version.
        return if_ver != null ? if_ver : version;
    }

    public void setIf_ver(String if_ver) {
        this.if_ver = if_ver;
    }

}
