/*
 * Holds one party record as plain fields with getters and setters, on top of BaseBean with a Long
 * key type. No setter checks or converts its argument, so each field is null until set and keeps
 * exactly what was stored, including the comma-separated and JSON text fields. Beyond the
 * accessors, the only behavior is getBusinessColName, which reports "pk_id". memList carries
 * PartyMemberInfo objects and is shared by reference, not copied.
 */
package com.welrotor.pub.model.bean.vparty;

import com.evsavo.util.DateTime;
import com.evsavo.util.db.BaseBean;
import java.math.BigDecimal;
import java.util.List;

/**
 * 活动
 */
public class PartyInfo extends BaseBean<Long> {

	/**
	 * Changing this value makes instances serialized with the value 1 fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/** 主键ID */
	private Long pk_id;
	/** 标题 */
	private String title;
	/** 发起人 */
	private Long sender;
	/** 封面图片 */
	private Long cover;
	/** 图片，逗号分隔 */
	private String pic;
	/** 活动详情 */
	private String detail;
	/** 开始时间 */
	private DateTime startDate;
	/** 结束时间 */
	private DateTime endDate;
	/** 报名截止时间 */
	private DateTime applyEndDate;
	/** 创建时间 */
	private DateTime createDate;
	/** 修改时间 */
	private DateTime modifyDate;
	/** 地点（LocationInfo的JSON） */
	private String location;
	/** 城市 */
	private String city;
	/** 成员人数 */
	private Integer memCount;
	/** 人数上限 */
	private Integer memCountLimit;
	/** 活动标签 */
	private String partyLabel;
	/** 人均费用 */
	private BigDecimal personalFee;
	/** 是否收费 0:否 1:是 */
	private String feeFlag;
	/** 活动状态 */
	private String status;
	/** 本人的成员状态 */
	private String selfStatus;
	/** 付费按钮 0:所有人 1:审核通过的成员 */
	private String payStatus;
	/** 类型 1:公开 2:私密 */
	private Integer type;
	/** 前几位成员编号，逗号分隔 */
	private String topMemIdList;
	/** 其它信息（JSON） */
	private String otherInfo;
	/** 商品链接 */
	private String productUrl;
	/** 报名链接 */
	private String applyUrl;
	/** 报名按钮文字 */
	private String appButtonName;
	/** 付费按钮文字 */
	private String feeButtonName;
	/** 邀请的成员 */
	private List<PartyMemberInfo> memList;

	/**
	 * Sets nothing, so every field starts as null, memList included.
	 */
	public PartyInfo() {
	}

	/**
	 * Returns a fixed literal that matches the key field's name; renaming that field does not
	 * change this string.
	 */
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Long getSender() {
		return sender;
	}

	public void setSender(Long sender) {
		this.sender = sender;
	}

	public Long getCover() {
		return cover;
	}

	public void setCover(Long cover) {
		this.cover = cover;
	}

	/**
	 * Returns the raw comma-separated text; nothing in this class splits or trims it.
	 */
	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public DateTime getStartDate() {
		return startDate;
	}

	public void setStartDate(DateTime startDate) {
		this.startDate = startDate;
	}

	public DateTime getEndDate() {
		return endDate;
	}

	public void setEndDate(DateTime endDate) {
		this.endDate = endDate;
	}

	public DateTime getApplyEndDate() {
		return applyEndDate;
	}

	public void setApplyEndDate(DateTime applyEndDate) {
		this.applyEndDate = applyEndDate;
	}

	public DateTime getCreateDate() {
		return createDate;
	}

	public void setCreateDate(DateTime createDate) {
		this.createDate = createDate;
	}

	public DateTime getModifyDate() {
		return modifyDate;
	}

	public void setModifyDate(DateTime modifyDate) {
		this.modifyDate = modifyDate;
	}

	/**
	 * Returns the JSON text unparsed, or null if it was never set; a caller needing a LocationInfo
	 * must parse it.
	 */
	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * memCount and memCountLimit are stored independently and either may be null, so check for
	 * null before unboxing or comparing them.
	 */
	public Integer getMemCount() {
		return memCount;
	}

	public void setMemCount(Integer memCount) {
		this.memCount = memCount;
	}

	public Integer getMemCountLimit() {
		return memCountLimit;
	}

	public void setMemCountLimit(Integer memCountLimit) {
		this.memCountLimit = memCountLimit;
	}

	public String getPartyLabel() {
		return partyLabel;
	}

	public void setPartyLabel(String partyLabel) {
		this.partyLabel = partyLabel;
	}

	/**
	 * BigDecimal.equals counts scale, so compare fees with compareTo: 10 and 10.00 are equal by
	 * compareTo but not by equals.
	 */
	public BigDecimal getPersonalFee() {
		return personalFee;
	}

	public void setPersonalFee(BigDecimal personalFee) {
		this.personalFee = personalFee;
	}

	/**
	 * The flag is a String, so test it with "1".equals(...) rather than against an Integer.
	 */
	public String getFeeFlag() {
		return feeFlag;
	}

	public void setFeeFlag(String feeFlag) {
		this.feeFlag = feeFlag;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSelfStatus() {
		return selfStatus;
	}

	public void setSelfStatus(String selfStatus) {
		this.selfStatus = selfStatus;
	}

	public String getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}

	/**
	 * Unlike the String status codes, type is an Integer, and unboxing a null value throws
	 * NullPointerException.
	 */
	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	/**
	 * Despite the name, this is one comma-separated String, not a List.
	 */
	public String getTopMemIdList() {
		return topMemIdList;
	}

	public void setTopMemIdList(String topMemIdList) {
		this.topMemIdList = topMemIdList;
	}

	public String getOtherInfo() {
		return otherInfo;
	}

	public void setOtherInfo(String otherInfo) {
		this.otherInfo = otherInfo;
	}

	public String getProductUrl() {
		return productUrl;
	}

	public void setProductUrl(String productUrl) {
		this.productUrl = productUrl;
	}

	public String getApplyUrl() {
		return applyUrl;
	}

	public void setApplyUrl(String applyUrl) {
		this.applyUrl = applyUrl;
	}

	public String getAppButtonName() {
		return appButtonName;
	}

	public void setAppButtonName(String appButtonName) {
		this.appButtonName = appButtonName;
	}

	public String getFeeButtonName() {
		return feeButtonName;
	}

	public void setFeeButtonName(String feeButtonName) {
		this.feeButtonName = feeButtonName;
	}

	/**
	 * Returns the stored list itself, so adding or removing members through it changes this bean.
	 */
	public List<PartyMemberInfo> getMemList() {
		return memList;
	}

	/**
	 * Keeps the caller's list by reference, so later changes the caller makes also show up here.
	 */
	public void setMemList(List<PartyMemberInfo> memList) {
		this.memList = memList;
	}
}
