/*
 * Declares one in-memory SessionRegistryImpl bean that keeps track of each principal's sessions.
 * It is injected into the session-management setup and, when present, into the logout success
 * handler.
 */
package org.velsavan.security.browser.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.core.session.SessionRegistry;
import org.springframework.security.core.session.SessionRegistryImpl;

@Configuration
public class CommonConfig_SpringSecurity {

	@Bean
	public SessionRegistry getSessionRegistry() {
        return new SessionRegistryImpl();
    }
}
