/*
 * Carries an HttpSession as an event payload; setSession returns this, so an event can be filled
 * and handed on in one chained expression.
 */
package org.velsavan.frame.vendor.spring.springcore.event.session;

import javax.servlet.http.HttpSession;

public class SessionCreateEvent {

	private HttpSession session;

	public HttpSession getSession() {
		return session;
	}

	public SessionCreateEvent setSession(final HttpSession session) {
		this.session = session;
		return this;
	}

}
