/*
 * Runtime-retained field annotation for uniqueness settings: an optional field name, a message
 * template with a ${name} placeholder, and operation kinds that default to insert and update.
 */
package org.velsavan.frame.base.domain.annotation.check;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.velsavan.frame.base.domain.check.dic.DomainOperType;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Zen_DC_Unique_Field {
	String fieldName() default "";
	String msgTemplate() default "该${name}已存在";
	DomainOperType[] doType() default {DomainOperType.insert, DomainOperType.update};
}
