/*
 * Holds one chat group record and an in-memory list of its members, and reports "pk_id" as its key
 * column to the BaseBean persistence base class. Two addGroupMem overloads add members and create
 * the list on first use. The overload that takes an id and a name builds the member itself and
 * stamps it with the group's current pk_id. That pk_id must therefore be set before members are
 * added this way, or they carry a null group id.
 */
package com.welrotor.pub.model.bean.chat;

import com.evsavo.util.DateTime;
import com.evsavo.util.db.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The generic argument Long matches the type of the pk_id key that getBusinessColName names.
 */
public class GroupInfo extends BaseBean<Long>{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * 主键ID
	 */
	private Long pk_id;
	
	/**
	 * 群体名称
	 */
	private String groupName;
	
	/**
	 * 创建时间
	 */
	private DateTime createTime;
	
	/**
	 * 创建人员
	 */
	private Long createUser;	
	
	/**
	 * 群组成员
	 */
	private List<GroupMemInfo> memList;
	
	/**
	 * 群主编号
	 */
	private Long groupManager;
	
	/**
	 *  业务ID
	 */
	private Long partyId;
	
	/**
	 *  群组类型
	 *  0 : 单对单聊天
	 *	1 ：文件分享
     *  2 ：约活动
     *  3: 多人聊天
     *  4: 1对1
	 */
	private Integer partyType;
	
	/**
	 *  群组头像图标
	 */
	private String groupIcon;

	/**
	 * The returned name must match the key field's spelling exactly, including its lowercase
	 * "pk_id".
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

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public Long getCreateUser() {
		return createUser;
	}

	public void setCreateUser(Long createUser) {
		this.createUser = createUser;
	}

	public DateTime getCreateTime() {
		return createTime;
	}

	public void setCreateTime(DateTime createTime) {
		this.createTime = createTime;
	}

	/**
	 * Returns null until setMemList or an addGroupMem call has run, so callers iterating it must
	 * check for null first.
	 */
	public List<GroupMemInfo> getMemList() {
		return memList;
	}

	/**
	 * Keeps the caller's list object itself, so later addGroupMem calls append into that same
	 * list.
	 */
	public void setMemList(List<GroupMemInfo> memList) {
		this.memList = memList;
	}

	public Long getGroupManager() {
		return groupManager;
	}

	public void setGroupManager(Long groupManager) {
		this.groupManager = groupManager;
	}

	public Long getPartyId() {
		return partyId;
	}

	public void setPartyId(Long partyId) {
		this.partyId = partyId;
	}

	public Integer getPartyType() {
		return partyType;
	}

	public void setPartyType(Integer partyType) {
		this.partyType = partyType;
	}

	public String getGroupIcon() {
		return groupIcon;
	}

	public void setGroupIcon(String groupIcon) {
		this.groupIcon = groupIcon;
	}
	
	/**
	 * 增加群成员
	 * 
	 * @param memInfo
	 */
	public void addGroupMem(GroupMemInfo memInfo) {
		
		// Creating the list lazily lets a group loaded without members accept its first member
		// without a null check at the call site.
		if (memList == null) {
			memList = new ArrayList<GroupMemInfo>();
		}
		
		memList.add(memInfo);
	}
	
	/**
	 * 增加群成员
	 * 
	 * @param memId
	 * @param memName
	 */
	public void addGroupMem(Long memId, String memName) {
		
		if (memList == null) {
			memList = new ArrayList<GroupMemInfo>();
		}
		
		// The member's group id is read from pk_id now and is not updated if pk_id changes later.
		GroupMemInfo memInfo = new GroupMemInfo();
		memInfo.setGroupId(this.pk_id);
		memInfo.setMemId(memId);
		memInfo.setMemName(memName);
		memList.add(memInfo);
	}

}
