/*
 * Spring Security LogoutHandler that turns the principal into a LoginUser and passes it to every
 * registered ILogoutAuthenticationHandler. A LoginUser_Public principal is copied into a new
 * LoginUser that holds only its name; any other principal type gives a null user. When there is no
 * authentication, no handler runs.
 */
package org.velsavan.security.browser.authentication;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.logout.LogoutHandler;
import org.springframework.stereotype.Component;
import org.velsavan.frame.base.domain.obj.OutResult;
import org.velsavan.frame.vendor.spring.springdata.jpa.domain.model.vo.LoginUser_Public;
import org.velsavan.security.custom.login.domain.model.LoginUser;

/**
 * Spring 的登出入口，登出前的登出有效信息
 */
@Component
public class LogoutAuthenticationHandlerConfig implements LogoutHandler {

	private static final Logger log = LoggerFactory.getLogger(LogoutAuthenticationHandlerConfig.class);
	@Autowired
	private List<ILogoutAuthenticationHandler> lahList;

	@Override
	public void logout(HttpServletRequest request, HttpServletResponse response, Authentication authentication) {
		OutResult or = new OutResult();
		LoginUser su = null;
		if (authentication != null) {
			if(authentication.getPrincipal() instanceof LoginUser_Public ) {
				LoginUser_Public user = (LoginUser_Public) authentication.getPrincipal();
				su = new LoginUser();
				su.setName(user.getName());
			}else if(authentication.getPrincipal() instanceof LoginUser) {
				su = (LoginUser) authentication.getPrincipal();
			}
			// The lambda needs an effectively final variable, and su is reassigned above.
			LoginUser su_final = su;
			lahList.forEach((v) -> {
				// Errors are logged per handler, so the remaining handlers still run and logout
				// goes on.
				try {
					v.logout(request, response, authentication, su_final);
				} catch (Exception e) {
					log.error(e.getMessage(), e);
				}
			});
		}
	}

}
