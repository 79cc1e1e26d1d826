/*
 * Registers the HTTP method interceptor on every path, then lets each IWebInterceptorConfig bean
 * add its own interceptors to the same registry.
 */
package org.velsavan.modules.security.core.config;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;
import org.velsavan.modules.security.core.interceptor.HttpMethodSecurityInterceptor;

/**
 * WEB安全配置
 */
@Configuration
public class WebSecurityConfig implements WebMvcConfigurer {

	/**
	 * Keyed by bean name; the injection is optional, so the map stays null when no such bean
	 * exists.
	 */
	@Autowired(required = false)
	private Map<String, IWebInterceptorConfig> wicMap;

	/**
	 * The built-in interceptor is registered first, so its preHandle runs before the contributed
	 * ones.
	 */
	@Override
	public void addInterceptors(InterceptorRegistry registry) {

		// http方法处理
		registry.addInterceptor(new HttpMethodSecurityInterceptor()).addPathPatterns("/**");

		if (wicMap != null) {
			wicMap.forEach((k, v) -> v.addInterceptor(registry));
		}

	}
}
