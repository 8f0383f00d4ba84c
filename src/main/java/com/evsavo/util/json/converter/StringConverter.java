/*
 * Handles String and passes values through unchanged in both directions, since JSON strings need
 * no conversion.
 */
package com.evsavo.util.json.converter;

/**
 * JSON对象转换器，处理字符串数据
 */
public class StringConverter implements JsonConverter{
	@Override
	public boolean canConvert(Class<?> clazz) {
		return String.class.isAssignableFrom(clazz);
	}

	@Override
	public Object marshal(Object bean){
		return bean;
	}

	@Override
	public Object unmarshal(Class<?> cls, Object json){
		return json;
	}
}
