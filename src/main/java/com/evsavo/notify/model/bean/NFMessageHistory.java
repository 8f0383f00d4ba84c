/*
 * JPA entity mapped to nf_message_history that links a message id and a client id with a push type
 * and a send date through plain getters and setters.
 */
package com.evsavo.notify.model.bean;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * @category 客户端信息发送历史
 * <p>
 *        客户端信息发送历史
 */
@Entity
@Table(name = "nf_message_history")
public class NFMessageHistory implements Serializable
{

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private String historyId;// 主键历史Id

	@Column(name = "message_id")
	private String messageId;// 消息Id

	@Column(name = "client_id")
	private String clientId;// 客户端Id

	@Column(name = "pust_type")
	private Integer pustType;// 推送类型

	/**
	 * Declared as a DATE column, so whether a time of day is kept depends on the database's DATE
	 * type.
	 */
	@Column(name = "send_date", columnDefinition = "DATE")
	private Date sendDate;// 发送日期

	public String getHistoryId()
	{
		return historyId;
	}

	public void setHistoryId(String historyId)
	{
		this.historyId = historyId;
	}

	public String getMessageId()
	{
		return messageId;
	}

	public void setMessageId(String messageId)
	{
		this.messageId = messageId;
	}

	public String getClientId()
	{
		return clientId;
	}

	public void setClientId(String clientId)
	{
		this.clientId = clientId;
	}

	public Integer getPustType()
	{
		return pustType;
	}

	public void setPustType(Integer pustType)
	{
		this.pustType = pustType;
	}

	public Date getSendDate()
	{
		return sendDate;
	}

	public void setSendDate(Date sendDate)
	{
		this.sendDate = sendDate;
	}
}
