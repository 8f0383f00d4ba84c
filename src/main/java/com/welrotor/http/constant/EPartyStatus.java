/*
 * Lists party statuses keyed by string codes that are not in declaration order and skip "03".
 */
package com.welrotor.http.constant;

/**
 * 活动状态类型
 * 
 * 
 */
public enum EPartyStatus {
	WAIT_AUDIT("00", "未审核"),
	EXECUTION("01", "进行中"),
	NOT_AUDIT("02", "审核未通过"),
	ABORT("05", "已终止"),
	OFF_LINE("06", "已下线"),
	FINISH("04", "完成"),
	ENROLL_OVER("99", "报名已结束");

	private String code;
	private String desc;

	private EPartyStatus(String val, String desc) {
		this.code = val;
		this.desc = desc;
	}

	public String getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

	/**
	 * Needs an exact match, so "5" does not find ABORT; any unmatched code returns null.
	 */
	public static EPartyStatus valueOfByCode(String code) {
		for (EPartyStatus s : EPartyStatus.values()) {
			if (s.getCode().equals(code)) {
				return s;
			}
		}
		return null;
	}

}
