/*
 * Holds one update posted to a party: partyId and sender are plain Long numbers, content keeps
 * message XML as raw text, and pic keeps comma-separated text. Accessors store and return values
 * unchanged, and getBusinessColName reports "pk_id".
 */
package com.welrotor.pub.model.bean.vparty;

import com.evsavo.util.DateTime;
import com.evsavo.util.db.BaseBean;

/**
 * 活动动态
 */
public class PartyLatest extends BaseBean<Long> {

	private static final long serialVersionUID = 1L;

	/** 主键ID */
	private Long pk_id;
	/** 活动编号 */
	private Long partyId;
	/** 发布人 */
	private Long sender;
	/** 发布时间 */
	private DateTime sendTime;
	/** 内容（消息XML） */
	private String content;
	/** 图片，逗号分隔 */
	private String pic;
	/** 类型 */
	private Integer type;

	public PartyLatest() {
	}

	@Override
	public String getBusinessColName() {
		return "pk_id";
	}

	public Long getPk_id() {
		return pk_id;
	}

	public void setPk_id(Long pk_id) {
		this.pk_id = pk_id;
	}

	public Long getPartyId() {
		return partyId;
	}

	public void setPartyId(Long partyId) {
		this.partyId = partyId;
	}

	public Long getSender() {
		return sender;
	}

	public void setSender(Long sender) {
		this.sender = sender;
	}

	public DateTime getSendTime() {
		return sendTime;
	}

	public void setSendTime(DateTime sendTime) {
		this.sendTime = sendTime;
	}

	/**
	 * Returns the XML text unparsed; nothing here validates or reads it.
	 */
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	/**
	 * The type codes are not defined in this class, and a null type throws NullPointerException
	 * when unboxed.
	 */
	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}
}
