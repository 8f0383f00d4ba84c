/*
 * Converts java.sql.Time through DateTime: marshal returns toTime for the same milliseconds, and
 * unmarshal parses the value's text with parseTime, returning null when that gives null.
 */
package com.evsavo.util.json.converter;

import com.evsavo.util.DateTime;

import java.sql.Time;

/**
 * JSON对象转换器，处理时分秒数据
 */
public class TimeConverter implements JsonConverter{
	@Override
	public boolean canConvert(Class<?> clazz) {
		return Time.class.isAssignableFrom(clazz);
	}

	@Override
	public Object marshal(Object bean){
		Time src = (Time) bean;
		DateTime dt = new DateTime(src.getTime());
		return dt.toTime();
	}

	@Override
	public Object unmarshal(Class<?> cls, Object value){
		DateTime dt = DateTime.parseTime(String.valueOf(value));
		return dt == null ? null : dt.toTime();
	}
}
