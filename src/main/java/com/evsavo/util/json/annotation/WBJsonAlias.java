/*
 * Gives a class or field a replacement name: converters use it as the class's root key or the
 * field's JSON key, in place of the simple or field name.
 */
package com.evsavo.util.json.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 该标签使用在JSON序列化及反序列化时，给类起一个别名进行处理，如果标识在类属性上，那么<br>
 * 则表示序列化时，让类属性输出成别名，同理，在反序列化也会通过别名获得属性的值进行处理
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD,})
public @interface WBJsonAlias {
	public String value();
}
