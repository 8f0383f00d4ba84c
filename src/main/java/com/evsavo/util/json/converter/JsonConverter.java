package com.evsavo.util.json.converter;

/**
 * JSON对象转换处理接口
 */
public interface JsonConverter {
	
	/**
	 * 具体子类实现时，需要声明处理的对象类型
	 * @param clazz
	 * @return boolean
	 */
	public boolean canConvert(Class<?> clazz);

	/**
	 * 具体子类实现时，负责实现将JavaBean所有成员进行序列化
	 * @param bean
	 * @return Object(具体子类需要实现尽量进行JSONObject or DateTime or JSONArray的数据类型返回)
	 */
	public Object marshal(Object bean);
	
	/**
	 * 具体子类实现时，负责实现JSON对象反序列化成JavaBean所有成员
	 * @param cls 具体类类型
	 * @param json 子类实现是需要确保JSON的格式是正确的
	 * @return Object
	 */
	public Object unmarshal(Class<?> cls, Object json);
}
