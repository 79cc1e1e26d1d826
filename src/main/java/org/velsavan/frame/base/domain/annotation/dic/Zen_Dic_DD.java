/*
 * Runtime-retained method annotation naming a dictionary and the bean name that supplies it; both
 * attributes are required.
 */
package org.velsavan.frame.base.domain.annotation.dic;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Zen_Dic_DD {
	/**
	 * 字典名称
	 */
	String dicName();
	/**
	 * 字典Bean名称
	 */
	String beanName();
}
