/*
 * Converts java.sql.Date through DateTime: marshal returns toDate for the same milliseconds, and
 * unmarshal parses the value's text with parseDate, returning null when parsing gives null.
 */
package com.evsavo.util.json.converter;

import com.evsavo.util.DateTime;

import java.sql.Date;

/**
 * JSON对象转换器，处理日期数据
 */
public class DateConverter implements JsonConverter{
	@Override
	public boolean canConvert(Class<?> clazz) {
		return Date.class.isAssignableFrom(clazz);
	}

	@Override
	public Object marshal(Object bean){
		Date src = (Date) bean;
		DateTime dt = new DateTime(src.getTime());
		return dt.toDate();
	}

	@Override
	public Object unmarshal(Class<?> cls, Object value){
		DateTime dt = DateTime.parseDate(String.valueOf(value));
		return dt == null ? null : dt.toSqlDate();
	}
}
