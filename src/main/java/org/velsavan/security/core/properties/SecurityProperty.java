/*
 * Binds properties under the org.velsavan.security prefix, read from
 * properties/security/springsecurity.properties on the classpath, into a browser section and a
 * session section. Each section starts as a default instance, so keys left unset keep their
 * defaults. The browser section holds its own SessionProperties, separate from this one.
 */
package org.velsavan.security.core.properties;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;

@Configuration
@ConfigurationProperties(prefix = "org.velsavan.security")
@PropertySource("classpath:properties/security/springsecurity.properties")
public class SecurityProperty {

	private BrowserProperties browser = new BrowserProperties();

	private SessionProperties session = new SessionProperties();

	public BrowserProperties getBrowser() {
		return browser;
	}

	public SessionProperties getSession() {
		return session;
	}

	public SecurityProperty setBrowser(BrowserProperties browser) {
		this.browser = browser;
		return this;
	}

	public SecurityProperty setSession(SessionProperties session) {
		this.session = session;
		return this;
	}

}
