/*
 * Common response envelope holding the request serial number, the message type, the response code
 * and its text, the server time and a list of message beans. isSuccess compares the code with
 * SUCCESS. getRespMesssage returns the first bean, cast to the type the caller expects.
 */
package com.welrotor.pub.model.bean.response;

import com.evsavo.util.db.BaseBean;

import java.util.List;

/**
 * 响应实体中常用字段
 */
public class EdResp extends BaseBean<Void> {

	private static final long serialVersionUID = 1L;

	/** 成功的响应码 */
	public static final String SUCCESS = "0000";

	/** 消息id，请求的流水号 */
	private String procId;

	/** 消息类型，与请求相同 */
	private Integer bipCode;

	/** 响应码 0000:成功 */
	private String respCode;

	/** 响应说明 */
	private String respDesp;

	/** 服务器时间（毫秒数文本） */
	private String serverTime;

	/** 消息体 */
	private List<BaseBean<?>> messages;

	public EdResp() {
	}

	public String getProcId() {
		return procId;
	}

	public void setProcId(String procId) {
		this.procId = procId;
	}

	public Integer getBipCode() {
		return bipCode;
	}

	public void setBipCode(Integer bipCode) {
		this.bipCode = bipCode;
	}

	public String getRespCode() {
		return respCode;
	}

	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}

	public String getRespDesp() {
		return respDesp;
	}

	public void setRespDesp(String respDesp) {
		this.respDesp = respDesp;
	}

	public String getServerTime() {
		return serverTime;
	}

	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}

	/**
	 * 原始类型List，调用方按需要的元素类型接收
	 */
	@SuppressWarnings("rawtypes")
	public List getMessages() {
		return messages;
	}

	@SuppressWarnings("unchecked")
	public <V extends BaseBean<?>> void setMessages(List<V> messages) {
		// The unchecked cast only changes the list's declared type. The caller's list object is
		// stored as it is, so later changes to that list show up here.
		this.messages = (List<BaseBean<?>>) messages;
	}

	public boolean isSuccess() {
		// Calling equals on the constant means a null respCode gives false instead of throwing.
		return SUCCESS.equals(respCode);
	}

	/**
	 * 获取第一个消息，没有消息时返回null
	 */
	@SuppressWarnings("unchecked")
	public <B extends BaseBean<?>> B getRespMesssage() {
		// The cast is unchecked, so a wrong B fails with a ClassCastException at the caller's
		// assignment, not here.
		return messages == null || messages.isEmpty() ? null : (B) messages.get(0);
	}

	@SuppressWarnings("rawtypes")
	public List getRespMesssageList() {
		return messages;
	}
}
