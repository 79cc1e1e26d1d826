/*
 * Registers LoginUserDetailsService as the UserDetailsService bean only when no other bean of that
 * type is defined.
 */
package org.velsavan.security.custom.login.domain.service;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.core.userdetails.UserDetailsService;

/**
 * LoginUserDetailsService没有添加@Component注解，在此配置类中创建UserDetailsService Bean，已有UserDetailsService Bean时不创建.
 */
@Configuration
public class LoginUserDetailsServiceConfig {
	
	/**
	 * Injected as optional: when no implementation exists, null is passed on and every lookup
	 * fails with UsernameNotFoundException.
	 */
	@Autowired(required = false)
	private ILoginAndAuthorityService las;
	
	@Bean
	@ConditionalOnMissingBean(UserDetailsService.class)
	public UserDetailsService userDetailsService() {
		return new LoginUserDetailsService(las);
	}
}
