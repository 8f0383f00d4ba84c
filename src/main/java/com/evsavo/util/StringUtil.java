/*
 * Lenient converters between objects, strings and numbers. Each numeric getter uses a Number
 * directly and otherwise parses the trimmed String.valueOf text. A failure becomes null, 0 or a
 * default instead of an exception.
 */
package com.evsavo.util;

import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 字符串及数值转换的常用方法
 */
public class StringUtil {

	/**
	 * 与L.isEmpty相同：null、空字符串、空集合、空Map、空数组
	 */
	public static boolean isEmpty(Object o) {
		return L.isEmpty(o);
	}

	/**
	 * null或空（调用方在false时直接取第一个元素）
	 */
	public static boolean isNull(Object o) {
		return L.isEmpty(o);
	}

	/**
	 * 用sep连接各项，null或空给出""
	 */
	public static String addSplit(String sep, Object... items) {
		StringBuilder sb = new StringBuilder();
		if (items != null) {
			for (Object item : items) {
				if (sb.length() > 0) {
					sb.append(sep);
				}
				sb.append(item);
			}
		}
		return sb.toString();
	}

	/**
	 * null或不能转换时返回null
	 */
	public static Long getLong(Object o) {
		if (o instanceof Number) {
			return ((Number) o).longValue();
		}
		try {
			// null becomes the text "null", which fails to parse and so returns null. The text "
			// 42 " gives 42.
			return Long.valueOf(String.valueOf(o).trim());
		} catch (Exception e) {
			return null;
		}
	}

	public static int getInt(Object o) {
		return getInt(o, 0);
	}

	/**
	 * null或不能转换时返回def，"12.0"给出12
	 */
	public static int getInt(Object o, int def) {
		if (o instanceof Number) {
			// intValue truncates, so 3.9 gives 3.
			return ((Number) o).intValue();
		}
		try {
			return Integer.parseInt(String.valueOf(o).trim());
		} catch (Exception e) {
			try {
				// Second attempt for decimal text: "12.7" parses to 12.7, and the cast truncates
				// it to 12.
				return (int) Double.parseDouble(String.valueOf(o).trim());
			} catch (Exception e1) {
				return def;
			}
		}
	}

	/**
	 * null或不能转换时返回0
	 */
	public static double getDouble(Object o) {
		if (o instanceof Number) {
			return ((Number) o).doubleValue();
		}
		try {
			return Double.parseDouble(String.valueOf(o).trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * null或空时返回def
	 */
	public static String getString(Object o, String def) {
		// Emptiness covers more than text, so an empty list or array also yields def.
		return isEmpty(o) ? def : String.valueOf(o);
	}

	/**
	 * 按字面分隔符拆分，null或空给出空数组
	 */
	public static String[] split(String s, String sep) {
		// Pattern.quote makes sep literal, so "." splits on dots rather than on any character.
		// String.split drops trailing empty parts, so "a,b,," gives two items.
		return isEmpty(s) ? new String[0] : s.split(Pattern.quote(sep));
	}

	/**
	 * ARGB颜色值转为"#AARRGGBB"
	 */
	public static String intToColor(int argb) {
		// %08X pads to eight uppercase hex digits, so opaque red 0xFFFF0000 gives "#FFFF0000".
		return String.format("#%08X", argb);
	}

	public static String getUUID() {
		return UUID.randomUUID().toString();
	}

	/**
	 * 取JSON文本中key的值，JSON为空或错误时返回null
	 */
	public static Object getValFromJson(String json, String key) {
		try {
			Object val = new JSONObject(json).opt(key);
			// opt returns the JSONObject.NULL sentinel for a JSON null, which is mapped to Java
			// null just like a missing key.
			return val == JSONObject.NULL ? null : val;
		} catch (Exception e) {
			return null;
		}
	}
}
