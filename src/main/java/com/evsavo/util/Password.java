/*
 * Hex MD5 helper. Each of the 16 digest bytes is masked to 0..255 and printed as two hex digits,
 * so 0x0f becomes "0f". A missing algorithm or charset turns into an unchecked
 * IllegalStateException.
 */
package com.evsavo.util;

import java.security.MessageDigest;

/**
 * 密码摘要
 */
public class Password {

	/**
	 * UTF-8文本的MD5，32位小写十六进制；null按""计算
	 */
	public static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest((s == null ? "" : s).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
