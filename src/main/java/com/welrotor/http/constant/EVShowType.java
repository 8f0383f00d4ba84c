/*
 * Lists VShow display categories keyed by the string codes "1" to "7".
 */
package com.welrotor.http.constant;

/**
 * 
 * vshow展示类型常量枚举类
 * 
 * 
 */
public enum EVShowType {
	BRAND("1", "品牌秀"),
	POP("2", "排行榜"),
	DIST("3", "距离秀"),
	NEW("4", "最新秀"),
	PARTY("5", "Party秀"),
	PRODUCT("6", "商品秀"),
	POP24("7", "最新人气秀");

	private String code;
	private String desc;

	private EVShowType(String val, String desc) {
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
	 * Matches codes exactly, so "01" finds nothing; unmatched codes return null.
	 */
	public static EVShowType valueOfByCode(String code) {
		for (EVShowType s : EVShowType.values()) {
			if (s.getCode().equals(code)) {
				return s;
			}
		}
		return null;
	}
}
