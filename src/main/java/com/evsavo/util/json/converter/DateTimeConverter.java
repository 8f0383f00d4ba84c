/*
 * Writes Timestamp values as epoch milliseconds and reads a JSON number back into a DateTime from
 * its long value; a non-number value makes the cast throw.
 */
package com.evsavo.util.json.converter;

import com.evsavo.util.DateTime;

import java.sql.Timestamp;

/**
 * JSON对象转换器，处理日期时分秒数据
 */
public class DateTimeConverter implements JsonConverter{
	@Override
	public boolean canConvert(Class<?> clazz) {
		return Timestamp.class.isAssignableFrom(clazz);
	}

	@Override
	public Object marshal(Object bean){
		Timestamp src = (Timestamp) bean;
		return (Long)src.getTime();
	}

	@Override
	public Object unmarshal(Class<?> cls, Object value){
		Number t = (Number)value;
		DateTime dt = new DateTime(t.longValue());
		return dt;
	}
}
