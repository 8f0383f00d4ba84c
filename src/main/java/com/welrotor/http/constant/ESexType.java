/*
 * Maps the gender codes "0" to "2" to display symbols.
 */
package com.welrotor.http.constant;

/**
 * 
 * 性别枚举
 *
 */
public enum ESexType {

	NULL("0", "-"),
	BOY("1", "♂"), 
	GIRL("2", "♀");

	private String code;
	private String desc;

	private ESexType(String val, String desc) {
		this.code = val;
		this.desc = desc;
	}

	public String getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

	public static ESexType valueOfByCode(String code) {
		for (ESexType s : ESexType.values()) {
			if (s.getCode().equals(code)) {
				return s;
			}
		}
		// Unmatched codes, null included, resolve to NULL, whose symbol is a dash.
		return NULL;
	}
}
