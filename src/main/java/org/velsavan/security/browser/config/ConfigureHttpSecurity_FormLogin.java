/*
 * Active only when app.security.loginType is formLogin. It adds form login and logout to the
 * shared HttpSecurity. Unauthenticated browsers are sent to /authentication/require, and
 * credentials are processed at /Login/form, with the success and failure handler beans deciding
 * the response. Logout is served at /Logout/form, where LogoutAuthenticationHandlerConfig runs
 * first and LogoutAuthenticationSuccessHandlerConfig runs last, notifying every
 * ILogoutAuthenticationSuccessHandler.
 */
package org.velsavan.security.browser.config;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.core.annotation.Order;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configurers.FormLoginConfigurer;
import org.springframework.stereotype.Component;
import org.velsavan.security.browser.IConfigureHttpSecurity;
import org.velsavan.security.browser.authentication.LoginAuthenctiationFailureHandlerConfig;
import org.velsavan.security.browser.authentication.LoginAuthenticationSuccessHandlerConfig;
import org.velsavan.security.browser.authentication.LogoutAuthenticationHandlerConfig;
import org.velsavan.security.browser.authentication.LogoutAuthenticationSuccessHandlerConfig;

@Order(20)
@Component
@ConditionalOnProperty(name = "app.security.loginType", havingValue = "formLogin")
public class ConfigureHttpSecurity_FormLogin implements IConfigureHttpSecurity{

	@Autowired
	protected LoginAuthenticationSuccessHandlerConfig loginAuthenticationSuccessHandlerConfig;
	@Autowired
	protected LoginAuthenctiationFailureHandlerConfig loginAuthenticationFailureHandler;
	@Autowired
	protected LogoutAuthenticationHandlerConfig logoutAuthenticationHandlerConfig;
	@Autowired
	protected LogoutAuthenticationSuccessHandlerConfig logoutAuthenticationSuccessHandlerConfig;
	

	@Override
	public void configure(HttpSecurity http) throws Exception {
		
		// loginPage is where unauthenticated requests are redirected. loginProcessingUrl is the
		// address where Spring's form filter intercepts submitted credentials.
		http
		.formLogin()
		.loginPage("/authentication/require").loginProcessingUrl("/Login/form")
		.successHandler(loginAuthenticationSuccessHandlerConfig).failureHandler(loginAuthenticationFailureHandler);
		
// Spring's logout filter calls the added logout handlers before the logout success handler, so
// cleanup finishes before the response is produced.
http			
		.logout()
		.logoutUrl("/Logout/form")
		.addLogoutHandler(logoutAuthenticationHandlerConfig)
		.logoutSuccessHandler(logoutAuthenticationSuccessHandlerConfig)
			
		;

	}

}
