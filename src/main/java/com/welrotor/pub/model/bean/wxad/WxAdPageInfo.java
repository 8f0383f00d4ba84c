/*
 * Describes a page of pictures and buttons with background, text and bottom colors, and gets JSON
 * conversion and copying from WxBaseInfo. getErrorPic scans pic_list for the picture whose linkUrl
 * parses to a given error code, so one page can hold per-error pictures beside ordinary ones.
 */
package com.welrotor.pub.model.bean.wxad;

import com.evsavo.util.StringUtil;

import java.util.Iterator;
import java.util.List;

public class WxAdPageInfo extends WxBaseInfo {
	private String page_bg;
	private String page_color;
	/**
	 * The default is applied both here and in the getter, so setting the color to null still reads
	 * back as #27282d.
	 */
	private String bottom_color = "#27282d";
	
	private List<WxAdPicInfo> pic_list;
	private List<WxAdButtonInfo> button_list;

	public String getPage_bg() {
		return page_bg;
	}

	public void setPage_bg(String page_bg) {
		this.page_bg = page_bg;
	}

	public String getPage_color() {
		return page_color;
	}

	public void setPage_color(String page_color) {
		this.page_color = page_color;
	}

	public List<WxAdPicInfo> getPic_list() {
		return pic_list;
	}

	public void setPic_list(List<WxAdPicInfo> pic_list) {
		this.pic_list = pic_list;
	}

	public List<WxAdButtonInfo> getButton_list() {
		return button_list;
	}

	public void setButton_list(List<WxAdButtonInfo> button_list) {
		this.button_list = button_list;
	}

	public String getBottom_color() {
		return bottom_color == null ? "#27282d" : bottom_color;
	}

	public void setBottom_color(String bottom_color) {
		this.bottom_color = bottom_color;
	}
	
	/**
	 * Returns the picId of the first picture whose linkUrl parses to errCode, or null if pic_list
	 * is null or nothing matches. For example, links "12" and "404" with errCode 404 return the
	 * second picture's id.
	 */
	public Long getErrorPic(int errCode){
		Long errPicId = null;
		if(pic_list!=null){
			// an error picture carries its error code in linkUrl
			for (WxAdPicInfo pic : pic_list) {
				if(StringUtil.getInt(pic.getLinkUrl())==errCode){
					errPicId=pic.getPicId();
					break;
				}
			}
		}
		return errPicId;
	}

}
