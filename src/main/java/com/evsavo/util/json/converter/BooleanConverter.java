/*
 * Writes Booleans unchanged and reads by parsing the value's text, so only "true", in any case,
 * yields true.
 */
package com.evsavo.util.json.converter;

/**
 * JSON对象转换器，处理Boolean相关的对象
 */
public class BooleanConverter implements JsonConverter{
	@Override
	public boolean canConvert(Class<?> clazz) {
		return Boolean.class.isAssignableFrom(clazz);
	}

	@Override
	public Object marshal(Object bean){
		return bean;
	}

	@Override
	public Object unmarshal(Class<?> cls, Object json){
		return new Boolean(String.valueOf(json));
	}
}
