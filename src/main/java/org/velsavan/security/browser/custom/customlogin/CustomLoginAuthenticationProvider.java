/*
 * Authentication provider for custom logins. It hands each CustomLoginAuthenticationToken to the
 * ICustomLogin stored in the token and returns that login's result, with the principal's password
 * set to null. supports limits it to that token type.
 */
package org.velsavan.security.browser.custom.customlogin;

import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.stereotype.Component;

@Component
public class CustomLoginAuthenticationProvider implements AuthenticationProvider {

	@Override
	public Authentication authenticate(Authentication authentication) throws AuthenticationException {
		// The cast holds because the authentication manager calls this method only for token
		// classes that supports accepted.
		CustomLoginAuthenticationToken ct = (CustomLoginAuthenticationToken) authentication;
		CustomLoginAuthentication clAuth = ct.getCl().authenticate(ct);
		// A null result skips the password blanking and is returned as is, so the manager moves on
		// to the next provider.
		if (clAuth != null) {
			clAuth.getPrincipal().setPassword(null);
		}
		return clAuth;
	}

	@Override
	public boolean supports(Class<?> authentication) {
		return CustomLoginAuthenticationToken.class.isAssignableFrom(authentication);
	}
}
