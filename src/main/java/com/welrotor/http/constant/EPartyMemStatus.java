/*
 * Lists party member statuses keyed by two-character string codes, resolved from a string or from
 * an int.
 */
package com.welrotor.http.constant;

/**
 * 活动成员状态类型
 * 
 * 
 */
public enum EPartyMemStatus {
	NONE("00", "审核中"),
	AUDIT("01", "审核通过"),
	NOT_AUDIT("02", "审核未通过"),
	EXIT("03", "退出"),
	INVIT("04", "邀请");

	private String code;
	private String desc;

	private EPartyMemStatus(String val, String desc) {
		this.code = val;
		this.desc = desc;
	}

	public String getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

	public static EPartyMemStatus valueOfByCode(int code) {
		// Adds a leading zero, so 3 becomes "03" and resolves to EXIT; unmatched codes yield null.
		return valueOfByCode("0" + code);
	}

	public static EPartyMemStatus valueOfByCode(String code) {
		for (EPartyMemStatus s : EPartyMemStatus.values()) {
			if (s.getCode().equals(code)) {
				return s;
			}
		}
		return null;
	}

}
