package com.evvivel.core.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注表主键字段
 * 
 * 请注意：autoincrement仅对INT类型有效，且未标注时，默认为true
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Id {
	/**
	 * 是否自动增长(仅对INT类型有效)
	 */
	boolean autoincrement() default true;
}
