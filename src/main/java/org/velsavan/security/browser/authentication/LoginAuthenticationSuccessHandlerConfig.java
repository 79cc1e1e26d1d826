/*
 * Spring Security's login success entry. It takes the LoginUser principal, builds an OutResult and
 * lets each registered ILoginAuthenticationSuccessHandler add to it in @Order order. Custom-login
 * handlers run only when their type matches the request's loginType. The configured response type
 * then decides whether the result is written as JSON or the parent class redirects to the saved
 * request.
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
import org.springframework.security.web.authentication.SavedRequestAwareAuthenticationSuccessHandler;
import org.springframework.stereotype.Component;
import org.velsavan.frame.base.domain.obj.OutResult;
import org.velsavan.security.browser.custom.customlogin.ICustomLogin;
import org.velsavan.security.core.properties.LoginResponseType;
import org.velsavan.security.core.properties.SecurityProperty;
import org.velsavan.security.custom.login.domain.model.LoginUser;

/**
 * spring 处理登录认证成功的入口，根据配置，在此分叉
 *
 */
@Component
public class LoginAuthenticationSuccessHandlerConfig extends SavedRequestAwareAuthenticationSuccessHandler {
	
	private static final Logger log = LoggerFactory.getLogger(LoginAuthenticationSuccessHandlerConfig.class);

	@Autowired
	private ObjectMapper objectMapper;
	@Autowired
	private SecurityProperty securityProperty;
	@Autowired
	private List<ILoginAuthenticationSuccessHandler> lashList;


	@Override
	public void onAuthenticationSuccess(HttpServletRequest request, HttpServletResponse response,
			Authentication authentication) throws IOException, ServletException {

		OutResult or = new OutResult();
		// The cast requires a LoginUser principal; any other principal type throws
		// ClassCastException before any handler runs.
		LoginUser su = (LoginUser) authentication.getPrincipal();
		LoginResponseType loginType = securityProperty.getBrowser().getLoginType();
		lashList.forEach((v) -> {
			try {
				if(v instanceof ICustomLogin) {
					// Attribute first, then parameter; if both are missing, no custom-login
					// handler runs for this request.
					String strLoginType = request.getAttribute("loginType") == null?request.getParameter("loginType"):(String)request.getAttribute("loginType");
					if(((ICustomLogin)v).supportsLoginType().name().equals(strLoginType)) {
						v.onAuthenticationSuccess(or, request, response, authentication, su, loginType);
					}
				}else {
					v.onAuthenticationSuccess(or, request, response, authentication, su, loginType);
				}
			}catch(Exception e) {
				// Handler errors are logged and swallowed, so the response is still written.
				log.error(e.getMessage(),e);
			}
		});
		
		// Unlike the failure entry, the loginType read once above decides the reply.
		if (LoginResponseType.JSON.equals(loginType)) {
			response.setContentType("application/json;charset=UTF-8");
			response.getWriter().write(objectMapper.writeValueAsString(or));
		} else {
			super.onAuthenticationSuccess(request, response, authentication);
		}
	}
}
