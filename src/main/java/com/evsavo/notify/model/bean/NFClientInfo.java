/*
 * Client information frame made of string fields. The class has setters and no getters, and it
 * leaves the object as JSON through the toJson it inherits from AbstractPushPack. The WBJsonAlias
 * annotations on the class and on each field carry the names used in that JSON.
 */
package com.evsavo.notify.model.bean;

import com.evsavo.util.json.annotation.WBJsonAlias;

/**
 * @category 客户端信息帧，连接后首先发送
 */
@WBJsonAlias("NFClientInfo")
public class NFClientInfo extends AbstractPushPack
{

	private static final long serialVersionUID = 2713564218069745107L;

	/**
	 * Each alias repeats its field's name as a separate string. A field renamed in Java keeps its
	 * JSON name only while the alias text is left as it is.
	 */
	@WBJsonAlias("businessId")
	private String businessId;// 业务标识
	@WBJsonAlias("orgId")
	private String orgId;// 组织Id
	@WBJsonAlias("appId")
	private String appId;// appId
	@WBJsonAlias("clientVersion")
	private String clientVersion;// 客户端版本号
	@WBJsonAlias("clientOS")
	private String clientOS;// 客户端系统版本
	@WBJsonAlias("channelId")
	private String channelId;// 渠道
	@WBJsonAlias("tokenId")
	private String tokenId;// 客户端TokenId

	public void setBusinessId(String businessId)
	{
		this.businessId = businessId;
	}

	public void setOrgId(String orgId)
	{
		this.orgId = orgId;
	}

	public void setAppId(String appId)
	{
		this.appId = appId;
	}

	public void setClientVersion(String clientVersion)
	{
		this.clientVersion = clientVersion;
	}

	public void setClientOS(String clientOS)
	{
		this.clientOS = clientOS;
	}

	public void setChannelId(String channelId)
	{
		this.channelId = channelId;
	}

	public void setTokenId(String tokenId)
	{
		this.tokenId = tokenId;
	}
}
