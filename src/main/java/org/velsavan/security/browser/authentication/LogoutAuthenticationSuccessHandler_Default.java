/*
 * Default logout step, placed at order 1000 among the logout success handlers. It logs the user's
 * name and, when the application runs without HTTP sessions, clears the logged-in token cookie
 * through LoginedTokenService.
 */
package org.velsavan.security.browser.authentication;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Component;
import org.velsavan.frame.base.domain.obj.OutResult;
import org.velsavan.frame.global.AppProperty;
import org.velsavan.security.browser.loginedtoken.LoginedTokenService;
import org.velsavan.security.core.properties.LoginResponseType;
import org.velsavan.security.custom.login.domain.model.LoginUser;

@Component
@Order(1000)
public class LogoutAuthenticationSuccessHandler_Default
		implements ILogoutAuthenticationSuccessHandler {

	private final static Logger log = LoggerFactory.getLogger(LogoutAuthenticationSuccessHandler_Default.class);

	@Autowired
	private AppProperty ap;
	@Autowired(required = false)
	private LoginedTokenService loginedTokenService;

	@Override
	public void onLogoutSuccess(OutResult or, HttpServletRequest request, HttpServletResponse response,
			Authentication authentication, LoginUser su, LoginResponseType loginType) throws IOException, ServletException {
		// su is null when the principal was neither a LoginUser_Public nor a LoginUser, so there
		// is no name to log.
		if (su != null) {
			log.debug("用户注销成功：{} ", su.getUsername());
		}
		// If the http settings are absent, the code treats the app as session based and leaves the
		// cookie in place. The cookie is removed only when sessions are explicitly switched off.
		if (ap.getHttp() != null && !ap.getHttp().isSession()) {
			loginedTokenService.removeCookie_LoginedToken(response);
		}
	}

}
