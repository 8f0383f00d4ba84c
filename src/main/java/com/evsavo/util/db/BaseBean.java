/*
 * Base for persisted entity beans. It holds the shared primary key, delete flag, timestamps and
 * owner, derives a table name from the class name, and reads or writes properties by name through
 * public getters and setters found by reflection. getFieldTypeMap and toMap walk the class chain
 * the same way, so both see the same set of fields. BeanDao uses the table name, business column
 * and pk from here.
 */
package com.evsavo.util.db;

import com.evsavo.util.BeanUtil;
import com.evsavo.util.DateTime;
import com.evsavo.util.StringUtil;
import com.evsavo.util.json.JsonStream;
import com.evsavo.util.json.annotation.WBJsonOmitField;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseBean<K> implements Serializable,BusinessBean<K> {

	private String pk = null;
	
	//删除标记 1:使用，0:删除
	private Integer dr = 1;
	
	//创建日期
	private DateTime addDate = new DateTime();
	//更新日期
	private DateTime updateDate;
	
	@WBJsonOmitField
	private String ownerUser;
	
	
	public String getTableName(){
		// Example: OrderBean becomes ORDERBEAN, then ORDER, giving TB_ORDER; every occurrence of
		// BEAN is removed, not just a suffix.
		String clsName = this.getClass().getSimpleName().toUpperCase(Locale.CHINESE)
				.replace("BEAN", "");
		
		return "TB_"+clsName;
	}
	
	/**
	 * 获取业务主键值
	 */
	public K getBusinessKey() {
		String colName = getBusinessColName();
		
		return StringUtil.isEmpty(colName) ? null : this.<K>getFieldVal(colName);
	}

	/**
	 * 子类返回业务列名，对应的Java字段名称
	 * 如果返回空，则业务主键值为NULL
	 */
	public String getBusinessColName(){
		return "pk";
	}
	
	private String methodName(String fieldName){
		// Capitalises only the first character, so dr gives Dr; fieldName must be non-empty or
		// substring fails.
		return new StringBuilder()
				.append(fieldName.substring(0,1).toUpperCase(Locale.CHINESE))
				.append(fieldName.substring(1))
				.toString();
	}
	
	/**
	 * 通过字段名取值
	 */
	@SuppressWarnings("unchecked")
	public <T> T getFieldVal(String fieldName){
		T val = null;
		
		try {
			// Only a public get-prefixed method is found, so a property exposed only through an
			// is-getter, or any lookup or invocation failure, prints the trace and yields null.
			Method get = this.getClass().getMethod("get"+methodName(fieldName));
			val = (T)get.invoke(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return val;
	}
	
	public void setFieldVal(String fieldName,Object val){
		if(val != null){
			try {
				// The setter is matched on the value's exact runtime class, which is how an
				// Integer picks setDr(Integer) over setDr(Boolean); a setter declared with a
				// supertype or primitive parameter is not found, so the field stays unchanged.
				Method set = this.getClass().getMethod("set"+methodName(fieldName),val.getClass());
				set.invoke(this, val);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 获取字段类型映射map
	 */
	public Map<String,Class<?>> getFieldTypeMap(){
		Map<String,Class<?>> map = new HashMap<String,Class<?>>();
		
		getClassFieldTypeMap(map,this.getClass());
		
		return map;
	}
	
	private void getClassFieldTypeMap(Map<String,Class<?>> map,Class<?> cls){
		Field[] fields = cls.getDeclaredFields();
		
		for (Field field : fields) {
			BeanParam annotation = field.getAnnotation(BeanParam.class);
			
			//没有标记，且不是静态变量,则转到map
			if(annotation == null && !Modifier.isStatic(field.getModifiers())){
				map.put(field.getName(),field.getType());
			}
		}
		
		Class<?> parent = cls.getSuperclass();
		// Stops before Object, so BaseBean's own fields are always included.
		if(parent != Object.class){
			getClassFieldTypeMap(map,parent);
		}
	}
	
	/**
	 * 转到ParamMap，没标记BeanParam注解的非静态字段，都转到map
	 */
	public ParamMap toMap(){
		ParamMap map = new ParamMap();
		
		Class<?> cls = this.getClass();
		try {
			toMapImpl(map,cls);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return map;
	}
	
	private void toMapImpl(ParamMap map,Class<?> cls) throws Exception{
		Field[] fields = cls.getDeclaredFields();
		
		for (Field field : fields) {
			BeanParam annotation = field.getAnnotation(BeanParam.class);
			
			//没有标记，且不是静态变量
			if(annotation == null && !Modifier.isStatic(field.getModifiers())){
				
				// Values come through getters, not the field itself; a field without a matching
				// getter is still put, with null.
				Object val = this.getFieldVal(field.getName());
				
				map.put(field.getName(),val);
			}
		}
		
		Class<?> parent = cls.getSuperclass();
		if(parent != Object.class){
			toMapImpl(map,parent);
		}
	}
	
	public String getPk() {
		return pk;
	}
	
	public void setPk(String pk) {
		this.pk = pk;
	}
	
	public Boolean isDr() {
		return dr == 1 ? true : false;
	}

	public void setDr(Boolean dr) {
		this.dr = dr ? 1 : 0;
	}

	public Integer getDr(){
		return dr;
	}
	
	public void setDr(Integer dr){
		this.dr = dr;
	}
	
	public DateTime getAddDate() {
		return addDate;
	}
	public void setAddDate(DateTime addDate) {
		this.addDate = addDate;
	}
	public DateTime getUpdateDate() {
		return updateDate;
	}
	public void setUpdateDate(DateTime updateDate) {
		this.updateDate = updateDate;
	}
	
	public JSONObject toJson(){
		return JsonStream.toJsonObj(this);
	}
	
	@Override
	public String toString() {
		return toJson().toString();
	}

	public String getOwnerUser() {
		return ownerUser;
	}

	public void setOwnerUser(String ownerUser) {
		this.ownerUser = ownerUser;
	}
	
	
	public void copyTo(BaseBean<K> dst){
		BeanUtil.copyTo(this,dst);
	}

}
