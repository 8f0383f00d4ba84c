/*
 * Holds one show record: its author id, title, pictures, submit and modify dates, position,
 * status, content, link target, city, and counters for likes, evaluations and views. It also
 * carries an optional nested UserInfo and icon data. It is a BaseBean keyed by a Long whose
 * business column is the capitalised Pk_id. Only fields and accessors live here; nothing is
 * validated or derived.
 */
package com.welrotor.pub.model.bean.vshow;

import com.welrotor.pub.model.bean.user.UserInfo;
import com.evsavo.util.DateTime;
import com.evsavo.util.db.BaseBean;

@SuppressWarnings("unchecked")
public class VShowInfo extends BaseBean<Long> {

	private static final long serialVersionUID = 5355215663913502056L;

	/**
	 * The string keeps the capital P, matching the field name Pk_id declared below.
	 */
	@Override
	public String getBusinessColName() {
		return "Pk_id";
	}
	/**
	 * The field starts with a capital letter, so setPk_id assigns it without this., because its
	 * parameter pk_id differs only in case.
	 */
	private Long Pk_id;
	private Long user_id;
	private String title;
	private String pic;
	private DateTime submit_date; 
	private DateTime modifyDate; 
	/**
	 * Longitude and latitude are Long values, so they hold whole numbers only, and this class
	 * applies no scale to them.
	 */
	private Long longitude; 
	private Long latitude; 
	private String show_status; 
	private String show_content; 
	/**
	 * Like viewCnt and iconCount, this counter has no default and reads as null until it is set.
	 */
	private Integer likeCnt;
	private Integer evaluationCnt;
	private String link_type; 
	private Long link_id; 
	private String cover_comment;
	private String city;
	private Integer viewCnt;
	/**
	 * This is a single String, not a List, and nothing in this class splits or parses it.
	 */
	private String likeUserIdList;
	private String coverPic;
	/**
	 * selfLike is the only counter with a default, so it reads as 0 until set, although
	 * setSelfLike(null) can still make it null.
	 */
	private Integer selfLike=0 ;
	/**
	 * The caller attaches the nested user bean, and nothing here loads it from user_id.
	 */
	private UserInfo userInfo;
	private Long iconId;
	private Integer iconCount;

 
	public Long getPk_id() {
		return Pk_id;
	}
	public void setPk_id(Long pk_id) {
		Pk_id = pk_id;
	}
	public Long getUser_id() {
		return user_id;
	}
	public void setUser_id(Long user_id) {
		this.user_id = user_id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public DateTime getSubmit_date() {
		return submit_date;
	}
	public void setSubmit_date(DateTime submit_date) {
		this.submit_date = submit_date;
	}
	public DateTime getModifyDate() {
		return modifyDate;
	}
	public void setModifyDate(DateTime modifyDate) {
		this.modifyDate = modifyDate;
	}
	public Long getLongitude() {
		return longitude;
	}
	public void setLongitude(Long longitude) {
		this.longitude = longitude;
	}
	public Long getLatitude() {
		return latitude;
	}
	public void setLatitude(Long latitude) {
		this.latitude = latitude;
	}
	public String getShow_status() {
		return show_status;
	}
	public void setShow_status(String show_status) {
		this.show_status = show_status;
	}
	public String getShow_content() {
		return show_content;
	}
	public void setShow_content(String show_content) {
		this.show_content = show_content;
	}
	public Integer getLikeCnt() {
		return likeCnt;
	}
	public void setLikeCnt(Integer likeCnt) {
		this.likeCnt = likeCnt;
	}
	public Integer getEvaluationCnt() {
		return evaluationCnt;
	}
	public void setEvaluationCnt(Integer evaluationCnt) {
		this.evaluationCnt = evaluationCnt;
	}
	public String getLink_type() {
		return link_type;
	}
	public void setLink_type(String link_type) {
		this.link_type = link_type;
	}
	public Long getLink_id() {
		return link_id;
	}
	public void setLink_id(Long link_id) {
		this.link_id = link_id;
	}
	public Integer getViewCnt() {
		return viewCnt;
	}
	public void setViewCnt(Integer viewCnt) {
		this.viewCnt = viewCnt;
	}
	public String getCover_comment() {
		return cover_comment;
	}
	public void setCover_comment(String cover_comment) {
		this.cover_comment = cover_comment;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getLikeUserIdList() {
		return likeUserIdList;
	}
	public void setLikeUserIdList(String likeUserIdList) {
		this.likeUserIdList = likeUserIdList;
	}
	public String getCoverPic() {
		return coverPic;
	}
	public void setCoverPic(String coverPic) {
		this.coverPic = coverPic;
	}
	
	public Integer getSelfLike() {
		return selfLike;
	}
	public void setSelfLike(Integer selfLike) {
		this.selfLike = selfLike;
	}
	
	public UserInfo getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	public Long getIconId() {
		return iconId;
	}
	public void setIconId(Long iconId) {
		this.iconId = iconId;
	}
	
	public Integer getIconCount() {
		return iconCount;
	}
	public void setIconCount(Integer iconCount) {
		this.iconCount = iconCount;
	}
	
}
