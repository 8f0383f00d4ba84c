/*
 * Bean for one member of a chat group, holding the group and member ids and two display names,
 * with getters and setters and no other logic. Its business key column is pk_id.
 */
package com.welrotor.pub.model.bean.chat;

import com.evsavo.util.db.BaseBean;

/**
 * 群组成员
 */
public class GroupMemInfo extends BaseBean<Long> {

	private static final long serialVersionUID = 1L;

	/** 主键ID */
	private Long pk_id;
	/** 群组编号 */
	private Long groupId;
	/** 成员编号 */
	private Long memId;
	/** 群内名称 */
	private String memName;
	/** 用户昵称 */
	private String userNickName;

	public GroupMemInfo() {
	}

	@Override
	public String getBusinessColName() {
		// The returned text is the field name pk_id, whose Long type matches the type argument
		// given to BaseBean.
		return "pk_id";
	}

	public Long getPk_id() {
		return pk_id;
	}

	public void setPk_id(Long pk_id) {
		this.pk_id = pk_id;
	}

	public Long getGroupId() {
		return groupId;
	}

	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}

	public Long getMemId() {
		return memId;
	}

	public void setMemId(Long memId) {
		this.memId = memId;
	}

	public String getMemName() {
		return memName;
	}

	public void setMemName(String memName) {
		this.memName = memName;
	}

	public String getUserNickName() {
		return userNickName;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}
}
