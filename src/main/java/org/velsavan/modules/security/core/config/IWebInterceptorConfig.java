/*
 * Lets a bean add its own interceptors to the shared Spring MVC registry.
 */
package org.velsavan.modules.security.core.config;

import org.springframework.web.servlet.config.annotation.InterceptorRegistry;

/**
 * Web Interceptor接口
 */
public interface IWebInterceptorConfig {

	public void addInterceptor(InterceptorRegistry registry);

}
