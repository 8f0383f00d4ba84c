/*
 * Reads and copies bean properties by reflection, using get/set method names built from field
 * names. Per-class caches of public instance methods by name and of declared instance fields are
 * filled lazily under a class-wide lock and read without it afterwards. copyTo reads the source's
 * fields from its class and each superclass through getters, then passes every value to the
 * destination's setter. The remaining helpers call a named no-argument method on each bean and
 * collect or group the results.
 */
package com.evsavo.util;

import com.evsavo.util.db.ParamMap;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BeanUtil
{
	/**
	 * Keyed by name only, so of several overloads the cache keeps whichever one getMethods lists
	 * last.
	 */
	private static Map<Class<?>, Map<String, Method>> methodCache = new ConcurrentHashMap<Class<?>, Map<String, Method>>();
	/**
	 * Holds only the fields a class declares itself; toMapImpl walks up the superclasses to reach
	 * inherited ones.
	 */
	private static Map<Class<?>, Map<String, Field>> fieldCache = new ConcurrentHashMap<Class<?>, Map<String, Field>>();

	private static Method getClassMethod(Class<?> cls, String methodName)
	{
		Map<String, Method> clsMethodMap = methodCache.get(cls);
		if (clsMethodMap == null)
		{
			// The inner map is fully built before it is published to the concurrent map, so an
			// unlocked reader never sees it half filled.
			synchronized (BeanUtil.class)
			{
				clsMethodMap = methodCache.get(cls);
				if (clsMethodMap == null)
				{
					Method[] clsMethod = cls.getMethods();
					clsMethodMap = new HashMap<String, Method>();
					for (Method method : clsMethod)
					{
						if (!Modifier.isStatic(method.getModifiers()))
						{
							clsMethodMap.put(method.getName(), method);
						}
					}
					methodCache.put(cls, clsMethodMap);
				}
			}
		}
		return clsMethodMap.get(methodName);
	}

	private static Map<String, Field> getClassField(Class<?> cls)
	{
		Map<String, Field> clsFieldMap = fieldCache.get(cls);
		if (clsFieldMap == null)
		{
			synchronized (BeanUtil.class)
			{
				clsFieldMap = fieldCache.get(cls);
				if (clsFieldMap == null)
				{
					Field[] clsField = cls.getDeclaredFields();
					clsFieldMap = new HashMap<String, Field>();
					for (Field field : clsField)
					{
						if (!Modifier.isStatic(field.getModifiers()))
						{
							clsFieldMap.put(field.getName(), field);
						}
					}
					fieldCache.put(cls, clsFieldMap);
				}
			}
		}
		return clsFieldMap;
	}

	/**
	 * 把src的属性赋值给dst
	 * 
	 * @param src
	 * @param dst
	 */
	public static void copyTo(Object src, Object dst)
	{
		// A field with no readable getter yields null here, and that null is still passed to the
		// destination's setter; fields with no setter on dst are skipped without error.
		ParamMap map = new ParamMap();
		toMapImpl(src, map, src.getClass());
		for (String field : map.keySet())
		{
			setFieldVal(dst, field, map.get(field));
		}
	}

	/**
	 * 把src的属性赋值给V，V是dst的类型
	 * 
	 * @param srcList
	 * @param cls
	 * @return
	 */
	public static <V> List<V> copyList(List<? extends Object> srcList, Class<? extends V> cls)
	{
		// cls needs an accessible no-argument constructor. On the first failure the exception is
		// printed and the list built up to that point is returned.
		List<V> dstList = new ArrayList<V>();
		try
		{
			for (Object src : srcList)
			{
				V dst = cls.newInstance();
				copyTo(src, dst);
				dstList.add(dst);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return dstList;
	}

	/**
	 * Every failure, from a missing setter to an exception thrown by it, is swallowed. For a
	 * primitive parameter the cached setter is kept, and reflection unboxes the wrapper value.
	 * getMethod matches parameter types exactly, so a value of a subtype finds no overload and is
	 * dropped. For example, if setDr(Boolean) is cached and val is an Integer, the lookup switches
	 * to setDr(Integer).
	 */
	public static void setFieldVal(Object dst, String fieldName, Object val)
	{
		try
		{
			String mName = "set" + methodName(fieldName);
			Method set = getClassMethod(dst.getClass(), mName);
			// the overload kept by name may take another type (setDr(Boolean) and setDr(Integer))
			Class<?> type = set == null ? null : set.getParameterTypes()[0];
			if (type != null && val != null && !type.isPrimitive() && !type.isInstance(val))
			{
				set = dst.getClass().getMethod(mName, val.getClass());
			}
			if (set != null)
			{
				set.invoke(dst, val);
			}
		} catch (Exception e)
		{
		}
	}

	/**
	 * 把本类和父类的属性都加入map
	 * 
	 * @param obj
	 * @param map
	 * @param cls
	 */
	private static void toMapImpl(Object obj, ParamMap map, Class<?> cls)
	{
		Map<String, Field> fields = getClassField(cls);
		for (String field : fields.keySet())
		{
			Object val = getFieldVal(obj, field);
			map.put(field, val);
		}

		Class<?> parent = cls.getSuperclass();
		// The walk stops at Object, so its fields are never read.
		if (parent != Object.class)
		{
			toMapImpl(obj, map, parent);
		}
	}

	/**
	 * Returns null when no getter exists (the null method then throws inside the try) or when the
	 * call fails. Only get-prefixed getters are tried, and the result is cast to V unchecked.
	 */
	public static <V> V getFieldVal(Object obj, String fieldName)
	{
		Object o = null;
		try
		{
			Method get = getClassMethod(obj.getClass(), "get" + methodName(fieldName));
			o = get.invoke(obj);
		} catch (Exception e)
		{
		}
		return (V) o;
	}

	private static String methodName(String fieldName)
	{
		// Only the first character is uppercased, so "name" becomes "Name". An empty name makes
		// substring throw, which the catch in both callers absorbs.
		return new StringBuilder(fieldName.substring(0, 1).toUpperCase(Locale.CHINESE))
		.append(fieldName.substring(1)).toString();
	}

	/**
	 * methodName is the full method name, not a field name; a null bean adds a null entry, so the
	 * list keeps one entry per argument.
	 */
	public static <V> List<V> getFieldList(String methodName, Object... bean)
	{
		List<V> list = new ArrayList<V>();
		if (bean != null)
		{
			for (Object t : bean)
			{
				V val = (V) getReturnVal(methodName, t);
				list.add(val);
			}
		}
		return list;
	}

	/**
	 * An unknown method name leaves m null; the resulting exception is printed and null returned.
	 */
	public static <V> V getReturnVal(String methodName, Object bean)
	{
		Object o = null;
		if (bean != null)
		{
			try
			{
				Class<? extends Object> cls = bean.getClass();
				Method m = getClassMethod(cls, methodName);
				o = m.invoke(bean);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return (V) o;
	}


	/**
	 * Beans whose method returns the same value share a key, and the later bean wins: a and b both
	 * returning 1 give {1: b}.
	 */
	public static <V> Map<Object, V> getMapByFieldVal(String fieldName, V... bean)
	{
		Map<Object, V> map = new HashMap<Object, V>();
		for (V obj : bean)
		{
			Object val = getReturnVal(fieldName, obj);
			map.put(val, obj);
		}
		return map;
	}

	/**
	 * Unlike getMapByFieldVal, each key keeps all matching beans in argument order.
	 */
	public static <V> Map<Object, List<V>> getMapListByFieldVal(String fieldName, V... bean)
	{
		Map<Object, List<V>> map = new HashMap<Object, List<V>>();
		for (V obj : bean)
		{
			Object val = getReturnVal(fieldName, obj);
			List<V> list = map.get(val);
			if (list == null)
			{
				list = new ArrayList<V>();
				map.put(val, list);
			}
			list.add(obj);
		}
		return map;
	}
}
