/*
 * Result of a custom login. It carries the LoginUser principal, the login type and a detail map,
 * and never any credentials. The constructor that takes authorities produces an authenticated
 * result; the other produces an unauthenticated one. CustomLoginAuthenticationProvider returns it
 * after a login check.
 */
package org.velsavan.security.browser.custom.customlogin;

import java.util.Collection;
import java.util.Map;

import org.springframework.security.authentication.AbstractAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;
import org.velsavan.security.browser.custom.customlogin.dic.LoginType;
import org.velsavan.security.custom.login.domain.model.LoginUser;

public class CustomLoginAuthentication extends AbstractAuthenticationToken {
	private LoginUser principal;

	private LoginType loginType;

	public CustomLoginAuthentication(LoginType loginType, LoginUser principal, Map<String, Object> detailMap) {
		super(null);
		this.loginType = loginType;
		this.principal = principal;
		this.setDetails(detailMap);
		// This class does not override setAuthenticated, so this call simply stores false.
		this.setAuthenticated(false);
	}

	public CustomLoginAuthentication(LoginType loginType, LoginUser principal, Map<String, Object> detailMap,
			Collection<? extends GrantedAuthority> authorities) {
		super(authorities);
		this.loginType = loginType;
		this.principal = principal;
		this.setDetails(detailMap);
		super.setAuthenticated(true);
	}

	/**
	 * Credentials are not kept. The provider also blanks the principal's password before this
	 * object is returned.
	 */
	@Override
	public Object getCredentials() {
		return null;
	}

	@Override
	public LoginUser getPrincipal() {
		return this.principal;
	}

	public LoginType getLoginType() {
		return loginType;
	}

	public CustomLoginAuthentication setLoginType(LoginType loginType) {
		this.loginType = loginType;
		return this;
	}

}
