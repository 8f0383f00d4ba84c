/*
 * Lazily created singleton that MessageObj asks for face descriptions and for face and file URLs;
 * each lookup here returns its key unchanged, so by default the output shows the raw keys.
 */
package com.evsavo.util;

/**
 * 消息对象配置
 */
public class MessageProp {
	private static MessageProp instance = null;

	public static MessageProp getInstance() {
		if (instance == null) {
			synchronized (MessageProp.class) {
				if (instance == null) {
					instance = new MessageProp();
				}
			}
		}
		return instance;
	}

	private MessageProp() {
	}

	/** 返回面板的文件图片相对地址 */
	public String getFileUrl(String key) {
		return key;
	}

	/** 返回面板的表情图片相对地址 */
	public String getFaceUrl(String key) {
		return key;
	}

	/** 返回面板的表情描述 */
	public String getFaceDesc(String key) {
		return key;
	}
}
