/*
 * Request bean for a list query with paging: which object is queried, where the page starts and
 * how big it is, which way to page, a time point, four free-form conditions and a location. It
 * only holds values. All fields are boxed numbers or references, so the ones that are unset stay
 * null.
 */
package com.welrotor.pub.model.bean.pub;

import com.evsavo.util.DateTime;
import com.evsavo.util.db.BaseBean;

/**
 * 列表查询及分页参数
 */
public class GetInfoListIn extends BaseBean<Void> {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as changes to the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/** 查询对象编号 */
	private String keyID;
	/** 查询对象类型 */
	private Integer keyType;
	/** 起始序号 */
	private Integer beginIndex;
	/** 每页条数 */
	private Integer pageSize;
	/** 查询方向 0:新数据 1:旧数据 */
	private Integer searchDirect;
	/** 分页时间点 */
	private DateTime lastTime;
	/** 条件1 */
	private String cond1;
	/** 条件2 */
	private String cond2;
	/** 条件3 */
	private String cond3;
	/** 条件4 */
	private String cond4;
	/** 城市 */
	private String city;
	/** 纬度 (度x1e6) */
	private Long latitude;
	/** 经度 (度x1e6) */
	private Long longitude;

	public GetInfoListIn() {
	}

	public String getKeyID() {
		return keyID;
	}

	public void setKeyID(String keyID) {
		this.keyID = keyID;
	}

	public Integer getKeyType() {
		return keyType;
	}

	public void setKeyType(Integer keyType) {
		this.keyType = keyType;
	}

	public Integer getBeginIndex() {
		return beginIndex;
	}

	public void setBeginIndex(Integer beginIndex) {
		this.beginIndex = beginIndex;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

	public Integer getSearchDirect() {
		return searchDirect;
	}

	public void setSearchDirect(Integer searchDirect) {
		this.searchDirect = searchDirect;
	}

	public DateTime getLastTime() {
		return lastTime;
	}

	public void setLastTime(DateTime lastTime) {
		this.lastTime = lastTime;
	}

	public String getCond1() {
		return cond1;
	}

	public void setCond1(String cond1) {
		this.cond1 = cond1;
	}

	public String getCond2() {
		return cond2;
	}

	public void setCond2(String cond2) {
		this.cond2 = cond2;
	}

	public String getCond3() {
		return cond3;
	}

	public void setCond3(String cond3) {
		this.cond3 = cond3;
	}

	public String getCond4() {
		return cond4;
	}

	public void setCond4(String cond4) {
		this.cond4 = cond4;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public Long getLatitude() {
		return latitude;
	}

	/**
	 * Takes degrees times one million as a whole number, so 31.230416 degrees is passed as
	 * 31230416.
	 */
	public void setLatitude(Long latitude) {
		this.latitude = latitude;
	}

	public Long getLongitude() {
		return longitude;
	}

	/**
	 * Uses the same scale as latitude, so 121.473701 degrees is passed as 121473701.
	 */
	public void setLongitude(Long longitude) {
		this.longitude = longitude;
	}
}
