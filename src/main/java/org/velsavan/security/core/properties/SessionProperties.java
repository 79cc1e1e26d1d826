/*
 * Holds the per-user session limit, defaulting to one; the chainable setter accepts any value
 * unchecked.
 */
package org.velsavan.security.core.properties;

/**
 * 会话设置 (org.velsavan.security.session): 每个用户同时允许的会话数
 */
public class SessionProperties {
	private int maximumSessions = 1;

	public int getMaximumSessions() {
		return maximumSessions;
	}

	public SessionProperties setMaximumSessions(int maximumSessions) {
		this.maximumSessions = maximumSessions;
		return this;
	}
}
