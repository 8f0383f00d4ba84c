/*
 * Keeps three CSS-like properties with defaults, fills them by parsing a style attribute string,
 * and writes them back as a "font-style:…; font-size:…; color:…" line for MessageObj's span root.
 */
package com.evsavo.util;

import java.util.HashMap;
import java.util.Map;

public class MessageStyle {
	private String font_style = "normal";
	private String font_size = "16px";
	private String color = "#FF696969";

	public String getFont_style() {
		return font_style;
	}

	public void setFont_style(String font_style) {
		this.font_style = font_style;
	}

	public String getFont_size() {
		return font_size;
	}

	public void setFont_size(String font_size) {
		this.font_size = font_size;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setAttrStr(String string) {
		// style="font-style:italic; font-size:14px; color:black;"
		String[] attrs = string.split(";");
		Map<String, String> attrMap = new HashMap<String, String>();
		for (String attr : attrs) {
			String[] kv = attr.trim().split(":");
			String key = kv[0].trim();
			String value = kv.length > 1 ? kv[1] : "";
			attrMap.put(key, value);
		}

		this.setFont_style(attrMap.get("font-style"));
		this.setFont_size(attrMap.get("font-size"));
		// Colour changes only when the key is present; the other two properties are set from the
		// map as they are.
		this.setColor(attrMap.containsKey("color") ? attrMap.get("color") : this.color);
	}

	/**
	 * @param isServer 为true时去掉颜色中的"#FF"前缀
	 */
	public String toStyleLine(boolean isServer) {
		// Every "#FF" is replaced, e.g. "#FF123456" becomes "#123456"; MessageObj passes its
		// forHtml flag here, so HTML output uses the shorter form.
		String s = isServer ? this.color.replace("#FF", "#") : this.color;
		StringBuffer sb = new StringBuffer();
		sb.append("font-style:" + font_style + "; ");
		sb.append("font-size:" + font_size + "; ");
		sb.append("color:" + s);

		return sb.toString().trim();
	}

	@Override
	public String toString() {
		return toStyleLine(false);
	}

}
