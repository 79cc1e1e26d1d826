/*
 * Bean Validation constraint whose checking is done by Zen_Check_Dic_Validator; it can sit on
 * fields, methods or parameters and is kept at run time so the validator can read the dictionary
 * name.
 */
package org.velsavan.frame.base.domain.databasecheck.custom.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

import org.velsavan.frame.base.domain.databasecheck.custom.validator.Zen_Check_Dic_Validator;

/**
 * 校验字段值为指定字典 (value) 中的编码
 */
@Documented
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = Zen_Check_Dic_Validator.class)
public @interface Zen_Check_Dic {
	/** 字典名 */
	String value();

	String message() default "不在字典中";

	// groups and payload are members Bean Validation requires of every constraint; empty groups
	// means the default group.
	Class<?>[] groups() default {};

	Class<? extends Payload>[] payload() default {};
}
