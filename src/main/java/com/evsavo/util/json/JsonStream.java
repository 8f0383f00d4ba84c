package com.evsavo.util.json;

import com.evsavo.util.BeanLoader;
import com.evsavo.util.L;
import com.evsavo.util.json.converter.BeanConverter;
import com.evsavo.util.json.converter.BooleanConverter;
import com.evsavo.util.json.converter.DateConverter;
import com.evsavo.util.json.converter.DateTimeConverter;
import com.evsavo.util.json.converter.JsonConverter;
import com.evsavo.util.json.converter.ListConverter;
import com.evsavo.util.json.converter.NumberConverter;
import com.evsavo.util.json.converter.StringConverter;
import com.evsavo.util.json.converter.TimeConverter;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class JsonStream {
	
	/**
	 * 序列化JavaBean路径，指定路径内的所有JavaBean文件可以直接使用<br>
	 * 而不需要设置别名，也就是说其它JavaBean类都要注册或使用别名标识
	 */
	public final static String ScanPackage = "com.welrotor.pub.model.bean";

	/**
	 * 数据转换处理列表，负责将Java对象转换成JSON数据
	 */
	protected final static List<JsonConverter> converterSet = new ArrayList<JsonConverter>();
	
	/**
	 * 存放JavaBean类定义，处理JavaBean的反序列化
	 */
	private static Map<String, Class<?>> beanMap = new HashMap<String, Class<?>>();
	static{
		Set<Class<?>> cls = BeanLoader.getClasses(ScanPackage);
		Iterator<Class<?>> it = cls.iterator();
		while(it.hasNext()){
			putClassToMap(it.next());
		}
		
		// JSON基础类型处理的一些JavaBean定义
		putClassToMap(String.class);
		putClassToMap(Boolean.class);
		putClassToMap(Timestamp.class);
		putClassToMap(Time.class);
		putClassToMap(Date.class);
		putClassToMap(Integer.class);
		putClassToMap(Long.class);
		putClassToMap(Float.class);
		putClassToMap(Double.class);
		putClassToMap(BigDecimal.class);
		putClassToMap(BigInteger.class);
		
		// 增加默认提供的数据转换，包括基本类型
		registerConverter(new BeanConverter());
		registerConverter(new ListConverter());
		registerConverter(new BooleanConverter());
		registerConverter(new DateTimeConverter());
		registerConverter(new DateConverter());
		registerConverter(new TimeConverter());
		registerConverter(new StringConverter());
		registerConverter(new NumberConverter());
	}
	
	/**
	 * 向Class注册表中添加对象，便于进行JSON反序列化，反序列化时需要使用类的文本表示去匹配类定义
	 * @param cls
	 */
	public static void putClassToMap(Class<?> cls){
		// The key is the root name the converters write: the WBJsonAlias value, else the simple
		// name. A later class with the same key replaces the earlier entry.
		beanMap.put(new BeanConverter().getRootName(cls), cls);
	}
	
	/**
	 * 进行JSON数据转换，需要进行转换的end user 数据类型可以在这里登记，默认所有转换都会从这里注册的转换器开始匹配
	 * @param c
	 */
	public static void registerConverter(JsonConverter c){
		// Inserting at index 0 lets a converter registered later take precedence over every
		// earlier one, including the defaults.
		converterSet.add(0, c);
	}
	
	/**
	 * 通过JSON字符串中的名称，获得他的类类型
	 * @param name
	 * @return
	 */
	public static <T> Class<T> getBeanClassByName(String name){
		// Returns null for a name that was never registered.
		return (Class<T>)beanMap.get(name);
	}
	
	/**
	 * 获得对象序列化使用的数据转换器
	 * @param dstClass
	 * @return
	 */
	private static JsonConverter getConverter(Class<?> dstClass){
		// The first converter whose canConvert matches wins, in reverse order of registration.
		Iterator<JsonConverter> iterator = converterSet.iterator();
		JsonConverter c = null;
		while(iterator.hasNext()){
			c = iterator.next();
			if(c.canConvert(dstClass)){
				return c;
			}
		}
		
		return null;
	}
	
	/**
	 * 将对象进行序列化，转换成JSON节点或JSON对象
	 * @param src 序列化对象
	 * @return JSONObject
	 */
	public static Object marshal(Object src){
		Object o = null;
		// Null input yields null, not an exception.
		if(src != null){
			JsonConverter c = getConverter(src.getClass());
			if(c != null){
				o = c.marshal(src);
			}
		}
		
		return o;
	}
	
	/**
	 * 对JSON节点进行反序列化，转换成指定类型的对象
	 * @param cls
	 * @param src
	 * @return Object
	 */
	public static Object unmarshal(Class<?> cls, Object src){
		Object o = null;
		if(src != null){
			// The converter is chosen by the requested type, not by the runtime type of src.
			JsonConverter c = getConverter(cls);
			if(c != null){
				o = c.unmarshal(cls, src);
			}
		}
		
		return o;
	}
	
	/**
	 * 将JSON进行反序列化，获得他的对象，这个是由JSON中的第一个key值来识别是何种类型的对象
	 * @param str
	 * @return Object(不确定某种类型的JavaBean时使用)
	 */
	public static <T> T fromJson(String str){
		JSONObject json;
		T o = null;
		try{
			// A parse failure is logged and null is returned.
			json = new JSONObject(str);
		}catch(Exception e){
			L.error(null, e.getMessage(), str);
			return (T)o;
		}
		Iterator<String> iterator = (Iterator<String>)json.keys();
		// The type comes from the first key, so this only suits single-key objects such as
		// BeanConverter output. An empty object returns null.
		if(!iterator.hasNext()){
			return (T)o;
		}
		String key = iterator.next();
		Class<?> cls = beanMap.get(String.valueOf(key));
		o = (T)fromJson(json, cls);
		
		return (T)o;
	}
	
	/**
	 * 从JSON字符串转换到JavaBean，将指定JavaBean进行反序列化
	 * @param str
	 * @return <T>
	 */
	public static <T> T fromJson(String str, Class<T> objClass){
		Object o = null;
		try{
			JSONObject obj = new JSONObject(str);
			o = fromJson(obj, objClass);
		}catch(Exception e){
			L.error(null, e.getMessage(), str);
		}
		
		return (T)o;
	}
	
	/**
	 * 将JavaBean序列化成JSONObject
	 * @param obj 将要进行序列化的对象
	 * @return JSONObject
	 */
	public static JSONObject toJsonObj(Object obj) {
		try{
			// Only bean and list converters return a JSONObject. A String or Number source fails
			// this cast and is rethrown wrapped. Null input returns null.
			return (JSONObject)marshal(obj);
		}catch(Exception e){
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 对JSONObject进行反序列化，返回JavaBean
	 * @param json
	 * @param objClass
	 * @return <T>
	 */
	public static <T> T fromJson(JSONObject json, Class<T> objClass){
		Object o;
		try{
			o = unmarshal(objClass, json);
		}catch(Exception e){
			// Any failure is printed and null is returned to the caller.
			e.printStackTrace();
			o = null;
		}

		return (T)o;
	}

	/**
	 * 将JavaBean进行序列化
	 * @param obj
	 * @return String
	 */
	public static String toJson(Object obj){
		try{
			// A null obj makes toJsonObj return null, so toString throws and the error is rethrown
			// wrapped.
			return toJsonObj(obj).toString();
		}catch(Exception e){
			throw new RuntimeException(e);
		}
	}
}
