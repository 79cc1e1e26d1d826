/*
 * Authentication service failure that keeps the CustomLoginAuthenticationToken of the failed
 * attempt. Code that catches it can read the attempt's login type, parameters, files and request.
 */
package org.velsavan.security.browser.custom.customlogin;

import org.springframework.security.authentication.AuthenticationServiceException;

public class CustomLoginAuthenticationServiceException extends AuthenticationServiceException {

	private CustomLoginAuthenticationToken ct;

	public CustomLoginAuthenticationServiceException(String msg,CustomLoginAuthenticationToken ct) {
		super(msg);
		this.ct=ct;
	}

	public CustomLoginAuthenticationToken getCt() {
		return ct;
	}

	public CustomLoginAuthenticationServiceException setCt(final CustomLoginAuthenticationToken ct) {
		this.ct=ct;
		return this;
	}

}
