package org.velsavan.modules.securitycheck.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 系统服务的安全检查的注解。
 * 
 * ClassName: Zen_AppSecurity <br/>
 *
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Zen_AppSecurity {
	
	/** 安全检查的类型 ,可以不写 */
	public String type() default "";

	/** 安全检查的方式：具体的权限等等，可以不写 */
	public String auths() default "";

}
