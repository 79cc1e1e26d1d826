/*
 * Runtime-retained annotation for types, carrying one optional String value that defaults to
 * empty.
 */
package org.velsavan.frame.base.domain.annotation.check;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Zen_DC {
	String value() default "";
}
