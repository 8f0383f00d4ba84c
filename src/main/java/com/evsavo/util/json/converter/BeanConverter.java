/*
 * Turns a bean into a one-key JSON object whose key is the class's alias or simple name and whose
 * value holds its fields, and rebuilds beans from that shape. Both directions gather declared
 * fields from the class up through its superclasses and skip static and WBJsonOmitField fields.
 * Both use a field's WBJsonAlias as its key. Each field value goes back through JsonStream, so the
 * converter matching the value's type handles it. Errors print a stack trace and yield null.
 */
package com.evsavo.util.json.converter;

import com.evsavo.util.json.JsonStream;
import com.evsavo.util.json.annotation.WBJsonAlias;
import com.evsavo.util.json.annotation.WBJsonOmitField;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * JSON对象转换器，处理JavaBean对象
 */
public class BeanConverter implements JsonConverter {
	
	/**
	 * 获得该类以及父类中所有的字段定义
	 * @param cls 类类型
	 * @param dstList 目标列表
	 */
	protected void getFieldForClass(Class<?> cls, List<Field> dstList){
		// Walks from the given class up the superclass chain, adding each level's declared fields,
		// so subclass fields come before inherited ones; recursion stops at Object, whose fields
		// are not collected.
		if (cls != Object.class) {
			Field[] field = cls.getDeclaredFields();
			for (Field f : field) {
				dstList.add(f);
			}
			getFieldForClass(cls.getSuperclass(), dstList);
		}
	}
	
	public BeanConverter(){
	}
	
	/*
	 * (非 Javadoc)
	 * @see com.evsavo.util.json.converter.JsonConverter#canConvert(java.lang.Class)
	 */
	@Override
	public boolean canConvert(Class<?> clazz) {
		// Accepts every class; JsonStream registers this converter first and each registration
		// inserts at the front, so it is reached only after every more specific converter
		// declines.
		return true;
	}
	
	/*
	 * (非 Javadoc)
	 * @see com.evsavo.util.json.converter.JsonConverter#marshal(java.lang.Object)
	 */
	@Override
	public Object marshal(Object bean) {
		JSONObject object;
		try {
			object = new JSONObject();
			
			String rootName = getRootName(bean.getClass());
			// Output shape: a bean of class Order with id=5 and a null note becomes
			// {"Order":{"id":5}}.
			object.put(rootName, getFieldJson(bean));

		} catch (Exception e) {
			e.printStackTrace();
			object = null;
		}
		
		return object;
	}

	/**
	 * 将该对象以及父类中所有的非静态字段序列化
	 * @param bean 序列化对象
	 * @return JSONObject
	 * @throws Exception
	 */
	public Object getFieldJson(Object bean) throws Exception{
		Class<?> beanCls = bean.getClass();
		JSONObject paramJson = new JSONObject();
		
		// 获得该类以及父类中所有的字段定义
		List<Field> param = new ArrayList<Field>();
		getFieldForClass(beanCls, param);
		
		Iterator<Field> iterator = param.iterator();
		while(iterator.hasNext()){
			Field field = iterator.next();
			
			// 静态字段忽略
			if(Modifier.isStatic(field.getModifiers())){
				continue;
			}
			
			WBJsonOmitField omit = field.getAnnotation(WBJsonOmitField.class);
			if(omit != null){
				continue;
			}
			else{
				Object val;
				field.setAccessible(true);
				val = field.get(bean);
				// Null values are left out, so on read the key is absent and a reference field is
				// set to null; each non-null value is marshalled by whichever converter JsonStream
				// finds for its runtime class.
				if(val != null){
					WBJsonAlias fieldAlias = field.getAnnotation(WBJsonAlias.class);
					paramJson.put(fieldAlias == null ? field.getName() : fieldAlias.value(), JsonStream.marshal(val));
				}
			}
		}
			
		return paramJson;
	}
	
	/**
	 * 类别名标识
	 * @param beanCls
	 * @return String
	 */
	public String getRootName(Class<?> beanCls){
		WBJsonAlias alias = beanCls.getAnnotation(WBJsonAlias.class);
		return alias == null ? beanCls.getSimpleName() : alias.value();
	}
	
	/*
	 * (非 Javadoc)
	 * @see com.evsavo.util.json.converter.JsonConverter#unmarshal(java.lang.Class, java.lang.Object)
	 */
	@Override
	public Object unmarshal(Class<?> cls, Object value) {
		Object dst = null;
		try {
			if (value instanceof JSONObject) {
				JSONObject srcJson = (JSONObject) value;
				String rootName = getRootName(cls);
				// Expects the wrapper written by marshal: the field object is looked up under the
				// root name of cls; if that key is missing, paramJson is null, the first field
				// lookup throws, and the catch returns null. newInstance needs an accessible
				// no-arg constructor.
				JSONObject paramJson = srcJson.optJSONObject(rootName);
				dst = cls.newInstance();
				
				// 获得该类以及父类中所有的字段定义
				List<Field> param = new ArrayList<Field>();
				getFieldForClass(cls, param);
				
				Iterator<Field> iterator = param.iterator();
				while(iterator.hasNext()){
					Field field = iterator.next();
					
					// 静态字段忽略
					if(Modifier.isStatic(field.getModifiers())){
						continue;
					}
					
					WBJsonOmitField omit = field.getAnnotation(WBJsonOmitField.class);
					if(omit != null){
						continue;
					}
					else{
						WBJsonAlias fieldAlias = field.getAnnotation(WBJsonAlias.class);
						String fieldName = fieldAlias == null ? field.getName() : fieldAlias.value();
						Object val = null;
						Object childVal = paramJson.opt(fieldName);
						// A missing key sets a reference field to null. A primitive field keeps
						// the constructor's default.
						if(childVal == null){
							field.setAccessible(true);
							if (!field.getType().isPrimitive()) field.set(dst, null);
						}
						else{
							// The declared field type, not the JSON value, picks the converter; a
							// null result leaves the field at its constructed value.
							val = JsonStream.unmarshal(field.getType(), childVal);
							if (val != null) {
								field.setAccessible(true);
								field.set(dst, val);
							}
						}
					}
				}
			}else{
				// Values that are not JSON objects, such as a string or number reaching this
				// fallback, are returned unchanged.
				dst = value;
			}
		} catch (Exception e) {
			e.printStackTrace();
			dst = null;
		}
		
		return dst;
	}
}
