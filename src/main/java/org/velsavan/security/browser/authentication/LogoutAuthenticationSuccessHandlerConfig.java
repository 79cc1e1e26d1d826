/*
 * Runs once a logout has finished. It turns the principal that was logged out into a LoginUser and
 * hands it, along with one shared OutResult, to each ILogoutAuthenticationSuccessHandler bean.
 * When the browser login response type is JSON, it then writes that OutResult as the response
 * body, so handlers can fill in what the client receives. A handler that throws is logged, and the
 * remaining handlers still run.
 */
package org.velsavan.security.browser.authentication;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.session.SessionRegistry;
import org.springframework.security.web.authentication.logout.LogoutSuccessHandler;
import org.springframework.stereotype.Component;
import org.velsavan.frame.base.domain.obj.OutResult;
import org.velsavan.frame.vendor.spring.springdata.jpa.domain.model.vo.LoginUser_Public;
import org.velsavan.security.core.properties.LoginResponseType;
import org.velsavan.security.core.properties.SecurityProperty;
import org.velsavan.security.custom.login.domain.model.LoginUser;

@Component
public class LogoutAuthenticationSuccessHandlerConfig
		implements LogoutSuccessHandler {
	
	private final static Logger log = LoggerFactory.getLogger(LogoutAuthenticationSuccessHandlerConfig.class);

	@Autowired
	private ObjectMapper objectMapper;
	@Autowired
	private SecurityProperty securityProperty;

	@Autowired
	private List<ILogoutAuthenticationSuccessHandler> lashList;
	
	@Autowired(required=false)
	private SessionRegistry sessionRegistry;

	@Override
	public void onLogoutSuccess(HttpServletRequest request, HttpServletResponse response, Authentication authentication)
			throws IOException, ServletException {
		LoginResponseType loginType = securityProperty.getBrowser().getLoginType();
		OutResult or=new OutResult();
		// Authentication is null when nobody was logged in. In that case no handler runs, but a
		// JSON client still receives an empty OutResult.
		if (authentication != null) {
			LoginUser su = null;
			// A LoginUser_Public principal is copied into a new LoginUser that carries only its
			// name. Any principal of another type leaves su null, so handlers must accept a null
			// user.
			if (authentication.getPrincipal() instanceof LoginUser_Public) {
				LoginUser_Public user = (LoginUser_Public) authentication.getPrincipal();
				su = new LoginUser();
				su.setName(user.getName());
			} else if (authentication.getPrincipal() instanceof LoginUser) {
				su = (LoginUser) authentication.getPrincipal();
			}

			// The lambda below can only capture an effectively final variable, and su is
			// reassigned above, so a final copy is needed.
			LoginUser su_final = su;
			lashList.forEach(handler -> {
				try {
					handler.onLogoutSuccess(or,request, response, authentication, su_final, loginType);
				} catch (Exception e) {
					log.error(e.getMessage(), e);
				}
			});
		}

		// For any other response type nothing is written here.
		if (LoginResponseType.JSON.equals(loginType)) {
			response.setContentType("application/json;charset=UTF-8");
			response.getWriter().write(objectMapper.writeValueAsString(or));
		}
	}

}
