/*
 * Holds one picture entry: an order number, a picture id and a link string. A link that parses to
 * a positive integer marks the entry as an error picture, which is what WxAdPageInfo.getErrorPic
 * looks up.
 */
package com.welrotor.pub.model.bean.wxad;

import com.evsavo.util.StringUtil;

public class WxAdPicInfo extends WxBaseInfo {
	public WxAdPicInfo(){
		
	}
	public WxAdPicInfo(Integer pOrderNo, Long pPicId, String pLinkUrl){
		orderNo = pOrderNo;
		picId  = pPicId; 
		linkUrl = pLinkUrl;
		// getIsErrPic recomputes the flag from linkUrl on every read. A value passed to
		// setIsErrPic is therefore overwritten when read, and a later setLinkUrl is reflected
		// there.
		isErrPic = StringUtil.getInt(pLinkUrl) > 0;
	}
	
	private Integer orderNo;
	private Long picId;
	private String linkUrl;
	private Boolean isErrPic=false;
	public Integer getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(Integer orderNo) {
		this.orderNo = orderNo;
	}

	public Long getPicId() {
		return picId;
	}

	public void setPicId(Long picId) {
		this.picId = picId;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public Boolean getIsErrPic() {
		isErrPic=StringUtil.getInt(linkUrl) > 0;
		return isErrPic;
	}

	public void setIsErrPic(Boolean isErrPic) {
		this.isErrPic = isErrPic;
	}
}
