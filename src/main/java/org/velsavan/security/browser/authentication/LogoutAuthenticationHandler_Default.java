/*
 * Default logout handler at order 1000. In session mode it removes the session from the optional
 * IZenSessionContextStrategy and then from the optional Spring SessionRegistry; in sessionless
 * mode it only logs. As in the login handler, a missing http config counts as session mode.
 */
package org.velsavan.security.browser.authentication;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.session.SessionRegistry;
import org.springframework.stereotype.Component;
import org.velsavan.frame.func.http.sessioncontext.IZenSessionContextStrategy;
import org.velsavan.frame.global.AppProperty;
import org.velsavan.security.custom.login.domain.model.LoginUser;

@Component
@Order(1000)
public class LogoutAuthenticationHandler_Default implements ILogoutAuthenticationHandler{
	
	private static final Logger log = LoggerFactory.getLogger(LogoutAuthenticationHandler_Default.class);

	@Autowired(required = false)
	private IZenSessionContextStrategy zscs;
	
	/**
	 * Optional; when present, the session's entry is removed from the registry at logout.
	 */
	@Autowired(required = false)
	private SessionRegistry sessionRegistry;
	@Autowired
	private AppProperty ap;

	@Override
	public void logout(HttpServletRequest request, HttpServletResponse response, Authentication authentication,
			LoginUser su) throws IOException, ServletException {
		if(ap.getHttp() != null && ap.getHttp().isSession() == false) {
			if(authentication != null && su != null) {
				log.debug("用户注销：{} ",su.getUsername());
			}
		}else {
			// getSession() creates a session when there is none, so it never returns null and this
			// check always passes once request is non-null.
			if(request != null && request.getSession() != null) {
				HttpSession session = request.getSession();
				if(su != null) {
					log.debug("用户注销：{} , sessionId 为： {}",su.getUsername(), session.getId());
				}
				// The context strategy is cleared before the registry; each step is skipped when
				// its bean is missing.
				this.removeZenSessionContext(session, su);
				this.removeSessionRegistry(session, su);
			}
		}
	}
	
	private void removeZenSessionContext(HttpSession session,LoginUser su) {
		if(zscs != null) {
			if(su != null) {
				log.debug("用户注销：{} --- 处理 ZenSessionContextStrategy",su.getUsername());
			}
			// Tells the strategy the session has ended, although the session itself is not
			// invalidated here.
			zscs.sessionDestroyed(session);
		}
	}
	
	private void removeSessionRegistry(HttpSession session,LoginUser su) {
		if(sessionRegistry != null) {
			if(su != null) {
				log.debug("用户注销：{} --- 处理 SessionInformation",su.getUsername());
			}
			// Keyed by the same session id that is logged above.
			sessionRegistry.removeSessionInformation(session.getId());
		}
	}

}
