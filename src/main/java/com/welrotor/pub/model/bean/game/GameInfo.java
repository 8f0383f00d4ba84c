/*
 * Holds one game round: who started it, a type code from 1 to 4, the game information string, a
 * status, start and end times, and a linked group id. Unlike the chat beans, it does not override
 * getBusinessColName. Its accessors pass values through unchanged, so valid status changes and
 * date order are left to the callers.
 */
package com.welrotor.pub.model.bean.game;

import com.evsavo.util.DateTime;
import com.evsavo.util.db.BaseBean;

public class GameInfo extends BaseBean<Long>{

	private static final long serialVersionUID = -5874928731873532660L;

	/**
	 * 主键编号
	 */
	private Long pk_id;
	
	/**
	 * 发起者
	 */
	private Long initiateUser;
	
	/**
	 * 游戏类型
	 * 1  实力游戏
	 * 2  蒙面扮演
	 * 3  赛马
	 * 4  答题   
	 */
	private Integer gameType; 
	
	/**
	 * 游戏信息
	 * 
	 * 实力游戏格式              1172404-投注金额,1172405-投注金额,1172406-投注金额
	 * 挑数字游戏格式           1172405-011,10-111
	 * 多面板(赔率)游戏格式 1172660-赔率,1172661-赔率,1172662-赔率,1172664-赔率,1172665-赔率
	 */
	private String gameInfo;
	
	/**
	 * 状态
	 * 0  准备状态：可以进行投注或者参与游戏
	 * 1  游戏中：不接受新的投注和游戏者
	 * 2  游戏结算中：进行结算
	 * 3  游戏结束：结算结束
	 * 
	 */
	private String gameStatus;
	
	/**
	 * 游戏开始时间
	 */
	private DateTime startDate;
	
	
	/**
	 * 游戏结束时间
	 */
	private DateTime endDate;
	
	/**
	 * 关联组编号
	 */
	private Long groupId;
	
	public Long getPk_id() {
		return pk_id;
	}

	public void setPk_id(Long pk_id) {
		this.pk_id = pk_id;
	}

	public Long getInitiateUser() {
		return initiateUser;
	}

	public void setInitiateUser(Long initiateUser) {
		this.initiateUser = initiateUser;
	}

	public Integer getGameType() {
		return gameType;
	}

	public void setGameType(Integer gameType) {
		this.gameType = gameType;
	}

	public String getGameInfo() {
		return gameInfo;
	}

	/**
	 * Uses the same comma-separated id-hyphen-value text as the game data entries; the string is
	 * stored unparsed.
	 */
	public void setGameInfo(String gameInfo) {
		this.gameInfo = gameInfo;
	}

	/**
	 * The status is a String, so the codes "0" to "3" must be compared as text, for example
	 * "1".equals(status), and not as numbers.
	 */
	public String getGameStatus() {
		return gameStatus;
	}

	/**
	 * Accepts any string and any transition, so nothing here stops a finished game (3) from being
	 * set back to ready (0).
	 */
	public void setGameStatus(String gameStatus) {
		this.gameStatus = gameStatus;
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

	public Long getGroupId() {
		return groupId;
	}

	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}
	
}
