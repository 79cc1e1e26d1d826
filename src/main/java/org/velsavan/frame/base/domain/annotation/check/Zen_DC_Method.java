/*
 * Runtime-retained method annotation with a required id, an optional message template, and the
 * operation kinds it applies to, which default to insert and update only.
 */
package org.velsavan.frame.base.domain.annotation.check;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.velsavan.frame.base.domain.check.dic.DomainOperType;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Zen_DC_Method {
	String id();
	String msgTemplate() default "";
	DomainOperType[] doType() default {DomainOperType.insert, DomainOperType.update};
}
