/*
 * Contract for beans that expose a typed business key value.
 */
package com.evsavo.util.db;

public interface BusinessBean<K> {
	/**
	 * 获取业务主键值
	 */
	public K getBusinessKey();
	
}
