/*
 * Annotation that records on a field, method or type the interface version and date it first
 * appeared. CLASS retention keeps it in class files but not for runtime reflection.
 */
package com.evsavo.util;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记接口字段从哪个接口版本、哪天开始提供（仅作说明）
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ ElementType.FIELD, ElementType.METHOD, ElementType.TYPE })
public @interface APIVer {
	String version();

	String date();
}
