/*
 * Builds the Spring Security web setup. Users are loaded through the application's
 * UserDetailsService and their passwords are checked with LoginPasswordEncoder. CSRF protection is
 * turned off, and the rest of the HttpSecurity setup is handed to each IConfigureHttpSecurity bean
 * in turn. Method security is enabled for pre/post annotations, using class-based proxies. The
 * AuthenticationManager is also published as a bean so other components can inject it.
 */
package org.velsavan.security.browser.config;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.config.annotation.authentication.builders.AuthenticationManagerBuilder;
import org.springframework.security.config.annotation.method.configuration.EnableGlobalMethodSecurity;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.velsavan.security.browser.IConfigureHttpSecurity;
import org.velsavan.security.custom.login.domain.service.LoginPasswordEncoder;

@EnableWebSecurity
@EnableGlobalMethodSecurity(prePostEnabled = true, proxyTargetClass = true)
@Configuration
public class BrowserSecurityConfig extends WebSecurityConfigurerAdapter {

	private final static Logger log = LoggerFactory.getLogger(BrowserSecurityConfig.class);

	@Autowired
	private List<IConfigureHttpSecurity> configureHttpSecurityList;

	@Autowired
	private UserDetailsService userDetailsService;

	@Autowired
	private LoginPasswordEncoder loginPasswordEncoder;


	@Override
	protected void configure(AuthenticationManagerBuilder auth) throws Exception {
		auth.userDetailsService(userDetailsService).passwordEncoder(loginPasswordEncoder);
	}

	@Override
	protected void configure(HttpSecurity http) throws Exception {
		http.csrf().disable();
		// Configurers run in their bean order. A configurer that throws stops the startup, so no
		// part of the setup goes missing.
		configureHttpSecurityList.forEach(configurer->{
			try {
				configurer.configure(http);
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				// The lambda cannot throw the checked exception that configure declares, so the
				// exception is wrapped in an unchecked one to let it escape forEach.
				throw new IllegalStateException(e.getMessage(), e);
			}
		});

	}

	/**
	 * Published as a bean so that ConfigureHttpSecurity_CustomLogin can autowire the
	 * AuthenticationManager and build its login filter from it.
	 */
	@Bean
	@Override
	public AuthenticationManager authenticationManagerBean() throws Exception {
		return super.authenticationManagerBean();
	}

}
