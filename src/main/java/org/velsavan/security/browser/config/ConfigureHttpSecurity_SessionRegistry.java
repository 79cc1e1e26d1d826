/*
 * Sets session management on the shared HttpSecurity. When the http settings switch sessions off,
 * Spring Security is made stateless and never creates or uses a session. Otherwise, including when
 * the http settings are absent, each user is limited to the configured number of concurrent
 * sessions, tracked in the shared SessionRegistry.
 */
package org.velsavan.security.browser.config;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.core.session.SessionRegistry;
import org.springframework.stereotype.Component;
import org.velsavan.frame.global.AppProperty;
import org.velsavan.security.browser.IConfigureHttpSecurity;
import org.velsavan.security.core.properties.SecurityProperty;

@Component
public class ConfigureHttpSecurity_SessionRegistry implements IConfigureHttpSecurity {

	@Autowired
	private SessionRegistry sessionRegistry;
	@Autowired
	private SecurityProperty securityProperty;
	@Autowired
	private AppProperty ap;

	@Override
	public void configure(HttpSecurity http) throws Exception {

		if (ap.getHttp() != null && !ap.getHttp().isSession()) {
			http.sessionManagement().sessionCreationPolicy(SessionCreationPolicy.STATELESS);
		} else {
			// Under Spring's default handling, a login beyond the limit expires the user's oldest
			// session. For example, with a limit of 1, a second login expires the first one.
			http.sessionManagement().maximumSessions(securityProperty.getSession().getMaximumSessions())
					.sessionRegistry(sessionRegistry);
		}

	}

}
