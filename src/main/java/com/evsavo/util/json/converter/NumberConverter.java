/*
 * Passes numbers through unchanged when writing and, when reading, parses the value's text into
 * the exact numeric class requested.
 */
package com.evsavo.util.json.converter;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * JSON对象转换器，处理Integer、Long、Double、Float、BigInteger、BigDecimal相关的对象
 */
public class NumberConverter implements JsonConverter{
	@Override
	public boolean canConvert(Class<?> clazz) {
		return Number.class.isAssignableFrom(clazz);
	}

	@Override
	public Object marshal(Object bean){
		return bean;
	}

	@Override
	public Object unmarshal(Class<?> cls, Object value){
		Number number = null;
		if(value == null){
			// A null value yields an Integer zero whatever class was requested.
			number = 0;
		}
		else{
			String str = value.toString();
			try{
				// Parsing goes through toString, so 5 read as Long becomes 5L; a parse failure, or
				// a class not listed here, returns null.
				if(cls == BigDecimal.class){
					number = new BigDecimal(str);
				}
				else if(cls == Integer.class){
					number = Integer.valueOf(str);
				}
				else if(cls == Long.class){
					number = Long.valueOf(str);
				}
				else if(cls == Double.class){
					number = Double.valueOf(str);
				}
				else if(cls == Float.class){
					number = Float.valueOf(str);
				}
				else if(cls == BigInteger.class){
					number = new BigInteger(str);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		return number;
	}
}
