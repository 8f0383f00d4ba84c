/*
 * Push pack that carries a message, a pushType made of IPushType flags, and one value per
 * criterion (business, org, app, client version, OS, MAC, token id). It is mapped to JSON through
 * aliases and to the nf_source_pack table. needOffline is normalised so that only an explicit
 * false reads as false.
 */
package com.evsavo.notify.model.bean;

import com.evsavo.util.json.annotation.WBJsonAlias;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * @category 非框架源客户端
 */
@WBJsonAlias("NFSource")
@Entity
@Table(name = "nf_source_pack")
public class NFSource extends AbstractPushPack
{

	/**
	 * Holds an OR of IPushType flags; for example getUnionType(NF_ORG_ID, NF_APP_ID) gives 0x6,
	 * and the by* helpers test it.
	 */
	@WBJsonAlias("pushType")
	@Column(name = "push_type")
	private Integer pushType;// 推送类型，取值见IPushType
	@WBJsonAlias("pushMessage")
	@Column(name = "push_message")
	private String pushMessage;// 消息
	@WBJsonAlias("validDate")
	@Column(name = "valid_date", columnDefinition = "DATE")
	private Date validDate;// 有效日期
	@WBJsonAlias("businessId")
	@Column(name = "business_id")
	private String businessId = null;// 业务标识
	@WBJsonAlias("orgId")
	@Column(name = "org_id")
	private String orgId = null;// 组织Id
	@WBJsonAlias("appId")
	@Column(name = "app_id")
	private String appId = null;// appId
	@WBJsonAlias("clientVersion")
	@Column(name = "client_version")
	private String clientVersion = null;// 客户端版本号
	@WBJsonAlias("clientOS")
	@Column(name = "client_os")
	private String clientOS = null;// 客户端系统版本
	@WBJsonAlias("clientMac")
	@Column(name = "client_mac")
	private String clientMac = null;// 客户端Mac地址
	@WBJsonAlias("tokenId")
	@Column(name = "token_id")
	private String tokenId = null;// 客户端TokenId
	
	@WBJsonAlias("customData")
	@Column(name = "custom_data")
	private String customData;// 客户端自定义数据
	
	/**
	 * Unlike the other fields it has no column annotation; it defaults to true.
	 */
	@WBJsonAlias("needOffline")
	private Boolean needOffline = true;//false是不需要；其他值都是需要

	public Integer getPushType()
	{
		return pushType;
	}

	public void setPushType(Integer pushType)
	{
		this.pushType = pushType;
	}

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

	public String getBusinessId()
	{
		return businessId;
	}

	public void setBusinessId(String businessId)
	{
		this.businessId = businessId;
	}

	public String getOrgId()
	{
		return orgId;
	}

	public void setOrgId(String orgId)
	{
		this.orgId = orgId;
	}

	public String getAppId()
	{
		return appId;
	}

	public void setAppId(String appId)
	{
		this.appId = appId;
	}

	public String getClientVersion()
	{
		return clientVersion;
	}

	public void setClientVersion(String clientVersion)
	{
		this.clientVersion = clientVersion;
	}

	public String getClientOS()
	{
		return clientOS;
	}

	public void setClientOS(String clientOS)
	{
		this.clientOS = clientOS;
	}

	public String getClientMac()
	{
		return clientMac;
	}

	public void setClientMac(String clientMac)
	{
		this.clientMac = clientMac;
	}

	public String getTokenId()
	{
		return tokenId;
	}

	public void setTokenId(String tokenId)
	{
		this.tokenId = tokenId;
	}

	public String getCustomData()
	{
		return customData;
	}

	public void setCustomData(String customData)
	{
		this.customData = customData;
	}

	public Boolean getNeedOffline()
	{
		// Null counts as true, so only false yields false: null gives true and false gives false.
		return (needOffline != null && !needOffline) ? false : true;
	}

	public void setNeedOffline(Boolean needOffline)
	{
		// Stores false only for an explicit false and stores null as true, so this setter never
		// leaves the field null.
		this.needOffline = (needOffline == null || needOffline);
	}

}
