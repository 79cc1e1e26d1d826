package org.velsavan.frame.base.domain.annotation.query;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 查询注解
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Zen_Query {
	/**
	 * 常用查询缩写,比如 not like
	 */
	String value() default "=";
	
	/**
	 * 自定义查询
	 */
	String customQuery() default "";

	/**
	 * 默认就是当前属性
	 */
	String column() default "";
}
