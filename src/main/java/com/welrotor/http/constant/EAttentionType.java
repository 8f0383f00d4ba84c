/*
 * Models a follow relationship as a two-bit code: bit 1 means following and bit 2 means being
 * followed. Both bits together make FRIEND, code 3.
 */
package com.welrotor.http.constant;

/**
 * 关注关系枚举
 * 位操作
 *
 */
public enum EAttentionType {

	/** 无关系 */
	UNKNOWN(0, "陌生人"),
	/** 我关注你 */
	ATTENTION(1, "关注"),
	/** 我是你粉丝 */
	FANS(2, "被关注"),
	/** 互相关注 */
	FRIEND(3, "相互关注");

	private int code;
	private String desc;

	private EAttentionType(int val, String desc) {
		this.code = val;
		this.desc = desc;
	}

	public int getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

	/**
	 * Tests bit 1, so this is true for ATTENTION and FRIEND.
	 */
	public boolean hasAttention() {
		return (this.code & ATTENTION.code) > 0;
	}

	public boolean hasFans() {
		return (this.code & FANS.code) > 0;
	}

	public static EAttentionType valueOfByCode(int code) {
		for (EAttentionType s : values()) {
			if (s.getCode() == code) {
				return s;
			}
		}
		// An unmatched code, such as 4, returns UNKNOWN rather than null.
		return UNKNOWN;
	}
}
