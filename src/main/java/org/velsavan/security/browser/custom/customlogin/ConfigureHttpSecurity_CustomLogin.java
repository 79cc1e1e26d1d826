/*
 * Active only when app.security.loginType is customLogin. It registers
 * CustomLoginAuthenticationProvider and places a CustomLoginFilter before Spring's
 * username/password filter. Logout is set to /Login/customLogout, and the same filter object
 * serves as both the logout handler and the logout success handler.
 */
package org.velsavan.security.browser.custom.customlogin;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;
import org.springframework.stereotype.Component;
import org.velsavan.security.browser.IConfigureHttpSecurity;

@ConditionalOnProperty(name = "app.security.loginType", havingValue = "customLogin")
@Component
public class ConfigureHttpSecurity_CustomLogin implements IConfigureHttpSecurity {

	@Autowired
	private CustomLoginAuthenticationProvider clProvider;
	@Autowired
	private CustomLoginFilterFactory clFilterFactory;
	@Autowired
	private AuthenticationManager authenticationManager;

	@Override
	public void configure(HttpSecurity http) throws Exception {

		// The filter authenticates through the AuthenticationManager bean that
		// BrowserSecurityConfig publishes, which includes the provider registered just below.
		CustomLoginFilter clFilter = clFilterFactory.createCustomLoginFilter(null, authenticationManager);

		http.authenticationProvider(clProvider).addFilterBefore(clFilter, UsernamePasswordAuthenticationFilter.class)
		.logout()
		.logoutUrl("/Login/customLogout")
		.addLogoutHandler(clFilter)
		.logoutSuccessHandler(clFilter)
				;
	}

}
