/*
 * Message pack mapped both to JSON, through aliases, and to the nf_message_pack table. customData
 * holds a JSON object as a string, which putCustomData and getCustomData edit and read one key at
 * a time.
 */
package com.evsavo.notify.model.bean;

import com.evsavo.util.json.annotation.WBJsonAlias;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.json.JSONObject;

/**
 * @category 客户端消息帧
 */
@WBJsonAlias("NFMessage")
@Entity
@Table(name="nf_message_pack")
public class NFMessage extends AbstractPushPack
{
	
	@WBJsonAlias("pushMessage")
	@Column(name="push_message")
	private String pushMessage;			//消息
	@WBJsonAlias("validDate")
	@Column(name="valid_date", columnDefinition="DATE")
	private Date validDate;				//有效日期
	@WBJsonAlias("customData")
	@Column(name="custom_data")
	private String customData;			//客户端自定义数据
	/**
	 * Has no column mapping and defaults to 1.
	 */
	@WBJsonAlias("needOffline")
	private Integer needOffline = 1;

	public String getPushMessage()
	{
		return pushMessage;
	}

	public void setPushMessage(String pushMessage)
	{
		this.pushMessage = pushMessage;
	}

	public Date getValidDate()
	{
		return validDate;
	}

	public void setValidDate(Date validDate)
	{
		this.validDate = validDate;
	}

	public String getCustomData()
	{
		return customData;
	}

	public void setCustomData(String customData)
	{
		this.customData = customData;
	}

	public Integer getNeedOffline()
	{
		return needOffline;
	}

	public void setNeedOffline(Integer needOffline)
	{
		this.needOffline = needOffline;
	}
	
	public void putCustomData(String key, Object val)
	{
		JSONObject json;
		try {
			// A null or unparsable customData starts a fresh object, which drops the previous
			// content.
			json = new JSONObject(customData);
		} catch (Exception e) {
			json = new JSONObject();
		}
		try {
			json.put(key, val);
			customData = json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public <X> X getCustomData(String key)
	{
		Object obj = null;
		try {
			JSONObject json = new JSONObject(customData);
			obj = json.opt(key);
		} catch (Exception e) {
			obj = null;
		}
		// Unchecked cast, so a caller expecting the wrong type fails at its own assignment; a
		// missing key or unparsable data gives null.
		return (X) obj;
	}
}
