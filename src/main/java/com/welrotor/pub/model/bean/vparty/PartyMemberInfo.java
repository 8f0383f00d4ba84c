/*
 * Holds one member's entry in a party: partyId and memberId pair a party number with a member
 * number, memberStatus and payStatus hold String codes, and userInfo carries a profile once one is
 * set. Accessors do no checking, and getBusinessColName reports "pk_id".
 */
package com.welrotor.pub.model.bean.vparty;

import com.evsavo.util.db.BaseBean;
import com.welrotor.pub.model.bean.user.UserInfo;

/**
 * 活动成员
 */
public class PartyMemberInfo extends BaseBean<Long> {

	private static final long serialVersionUID = 1L;

	/** 主键ID */
	private Long pk_id;
	/** 活动编号 */
	private Long partyId;
	/** 成员编号 */
	private Long memberId;
	/** 成员状态 */
	private String memberStatus;
	/** 付费状态 1:已付 */
	private String payStatus;
	/** 申请理由 */
	private String reason;
	/** 成员资料 */
	private UserInfo userInfo;

	public PartyMemberInfo() {
	}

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

	public Long getPartyId() {
		return partyId;
	}

	public void setPartyId(Long partyId) {
		this.partyId = partyId;
	}

	public Long getMemberId() {
		return memberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public String getMemberStatus() {
		return memberStatus;
	}

	public void setMemberStatus(String memberStatus) {
		this.memberStatus = memberStatus;
	}

	/**
	 * Compare with "1".equals(...); null and every other value are not the paid code.
	 */
	public String getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	/**
	 * Null until setUserInfo is called, and nothing ties it to memberId, which is stored
	 * separately.
	 */
	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
