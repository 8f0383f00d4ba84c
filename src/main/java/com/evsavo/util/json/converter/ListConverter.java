/*
 * Serializes lists as a JSON object that groups elements by type name into arrays. It reads that
 * shape back into a list by resolving each type name through JsonStream's class registry and
 * unmarshalling every element with the matching converter.
 */
package com.evsavo.util.json.converter;

import com.evsavo.util.json.JsonStream;
import com.evsavo.util.json.annotation.WBJsonAlias;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON对象转换器，List 及子类均支持
 */
public class ListConverter extends CollectionConverter{
    
    public ListConverter(){
    }
    
    @Override
    public boolean canConvert(Class<?> clazz) {
        return List.class.isAssignableFrom(clazz);
    }

    @Override
    public Object marshal(Object bean){
    	Iterable<?> c = (Iterable<?>)bean;
    	Iterator<?> i = c.iterator();
    	JSONObject json = new JSONObject();

    	try {
        	while (i.hasNext()) {
        		// A null element throws here; the catch below reports it to the caller.
        		Object obj = i.next();
        		// Elements are grouped by alias or simple class name: [a1, b1, a2] of classes A,
        		// B, A gives {"A":[a1,a2],"B":[b1]}, so order between different types is not kept.
        		String rootName = getRootName(obj.getClass());
       			
       			JSONArray ary = json.optJSONArray(rootName);
       			if(ary == null){
       				ary = new JSONArray();
       			}
       			
       			Object val;
       			val = JsonStream.marshal(obj);
       			ary.put(val);
       			json.put(rootName, ary);
    		}

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
  		return json;
	}

    @Override
	public Object unmarshal(Class<?> cls, Object json){
		List<Object> list;
		
		try {
			// An interface such as List gets an ArrayList; a concrete class is created through its
			// no-arg constructor.
			if(cls.isInterface()){
				list = new ArrayList<Object>();
			}
			else{
				list = (List<Object>)cls.newInstance();
			}
			
			JSONObject obj = (JSONObject)json;
			Iterator<String> keys = (Iterator<String>)obj.keys();
			while(keys.hasNext()){
				String typeName = keys.next();
				Class<?> itemClass = JsonStream.getBeanClassByName(typeName);
				JSONArray ary = obj.optJSONArray(typeName);
				// A missing or empty array under any key makes the whole result null, even if
				// earlier keys already added items; an unregistered type name gives a null item
				// class.
				if(ary == null || ary.length() == 0){
					return null;
				}
				
				for(int i = 0; i < ary.length(); i++){
					Object val = JsonStream.unmarshal(itemClass, ary.get(i));
					list.add(val);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		
		return list;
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
}
