/*
 * Groups one user's tallies of fans, friends, attention and likes, plus an attetionType code, in a
 * BaseBean with a Void key. No field is computed or checked here.
 */
package com.welrotor.pub.model.bean.user;

import com.evsavo.util.db.BaseBean;

public class UserCountInfo extends BaseBean<Void> {

	private static final long serialVersionUID = 1L;
	/**
	 * Every counter is a boxed Integer with no default, so an unset count reads as null rather
	 * than 0, and callers must check for null before unboxing.
	 */
	private Integer fansCount;
	private Integer friendCount;
	private Integer attentionCount;
	private Integer likeCount;
	private Integer attetionType;
	
	public Integer getFansCount() {
		return fansCount;
	}
	public void setFansCount(Integer fansCount) {
		this.fansCount = fansCount;
	}
	public Integer getFriendCount() {
		return friendCount;
	}
	public void setFriendCount(Integer friendCount) {
		this.friendCount = friendCount;
	}
	public Integer getAttentionCount() {
		return attentionCount;
	}
	public void setAttentionCount(Integer attentionCount) {
		this.attentionCount = attentionCount;
	}
	public Integer getLikeCount() {
		return likeCount;
	}
	public void setLikeCount(Integer likeCount) {
		this.likeCount = likeCount;
	}
	public Integer getAttetionType() {
		return attetionType;
	}
	public void setAttetionType(Integer attetionType) {
		this.attetionType = attetionType;
	}
	
	
}
