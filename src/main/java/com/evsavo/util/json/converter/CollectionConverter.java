/*
 * Base for collection converters, keeping the generic element types supplied through setType.
 */
package com.evsavo.util.json.converter;

import java.lang.reflect.Type;

/**
 * JSON对象转换器，处理集合数据
 */
public abstract class CollectionConverter implements JsonConverter{
	
	/**
	 * 集合的泛型定义
	 */
	protected Type[] tpyes;
	
	/**
	 * 集合的泛型定义
	 * @param types
	 */
	public void setType(Type[] types){
		this.tpyes = types;
	}
}
