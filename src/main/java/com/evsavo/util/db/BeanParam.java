/*
 * Runtime-retained field marker; BaseBean leaves marked fields out of getFieldTypeMap and toMap.
 */
package com.evsavo.util.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)  
@Retention(RetentionPolicy.RUNTIME)  
public @interface BeanParam {

}
