/*
 * Runtime-retained field annotation with one optional alias String, which defaults to empty.
 */
package org.velsavan.frame.base.domain.annotation.pojo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Zen_Field {
	/**
	 * 别名
	 */
	String value() default "";
}
