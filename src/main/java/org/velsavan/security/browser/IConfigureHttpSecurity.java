/*
 * Hook for adding custom settings to Spring Security's HttpSecurity builder; implementations may
 * throw any exception.
 */
package org.velsavan.security.browser;

import org.springframework.security.config.annotation.web.builders.HttpSecurity;

/**
 * 配置自定义的 HttpSecurity 的配置
 *
 */
public interface IConfigureHttpSecurity {
	
	public void configure(HttpSecurity http) throws Exception;

}
