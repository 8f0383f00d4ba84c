/*
 * Lists game chat message kinds, each keyed by a two-character string code, and looks them up from
 * that string or from an int.
 */
package com.welrotor.http.constant;

/**
 * 游戏消息类型
 * 
 *
 */
public enum EGameMsgType {
	NORMAL("00", "普通消息"),
	SYS_JOIN("01", "加入游戏"),
	SYS_EXIT("02", "退出游戏"),
	SYS_START("03", "游戏开始"),
	SYS_FINISH("04", "游戏完成"),
	SYS_RESULT("05", "游戏结果"),
	SYS_CLOSE("06", "游戏关闭"),
	SYS_OTHER("07", "系统消息");

	private String code;
	private String desc;

	private EGameMsgType(String val, String desc) {
		this.code = val;
		this.desc = desc;
	}

	public String getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

	public static EGameMsgType valueOfByCode(int code) {
		// Prefixes a single zero, so 5 becomes "05" and finds SYS_RESULT, but 10 becomes "010" and
		// matches nothing.
		return valueOfByCode("0" + code);
	}

	public static EGameMsgType valueOfByCode(String code) {
		for (EGameMsgType s : EGameMsgType.values()) {
			if (s.getCode().equals(code)) {
				return s;
			}
		}
		// Callers must handle null for unmatched codes.
		return null;
	}

}
