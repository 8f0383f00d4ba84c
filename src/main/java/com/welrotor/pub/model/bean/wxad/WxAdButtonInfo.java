/*
 * Holds one button on an ad page: its position number, its label and the link it opens, added to
 * whatever WxBaseInfo carries.
 */
package com.welrotor.pub.model.bean.wxad;


/**
 * 广告页按钮
 */
public class WxAdButtonInfo extends WxBaseInfo {

	/** 顺序 */
	private Integer orderNo;
	/** 按钮文字 */
	private String name;
	/** 链接 */
	private String linkUrl;

	public WxAdButtonInfo() {
	}

	/**
	 * Null when unset, so code that sorts buttons by this value must handle null.
	 */
	public Integer getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(Integer orderNo) {
		this.orderNo = orderNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
}
