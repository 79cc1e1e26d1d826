/*
 * Spring Security's login failure entry. It builds one OutResult and lets each registered
 * ILoginAuthenticationFailureHandler adjust it. A handler that is also an ICustomLogin runs only
 * when its supported login type matches the request's loginType. The result is then written as
 * JSON, or the request falls through to SimpleUrlAuthenticationFailureHandler's redirect or error
 * handling.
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
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.authentication.SimpleUrlAuthenticationFailureHandler;
import org.springframework.stereotype.Component;
import org.velsavan.frame.base.domain.obj.OutResult;
import org.velsavan.security.browser.custom.customlogin.ICustomLogin;
import org.velsavan.security.core.properties.LoginResponseType;
import org.velsavan.security.core.properties.SecurityProperty;

/**
 * spring 处理登录认证失败的入口
 *
 */
@Component
public class LoginAuthenctiationFailureHandlerConfig extends SimpleUrlAuthenticationFailureHandler {
	
	private static final Logger log = LoggerFactory.getLogger(LoginAuthenctiationFailureHandlerConfig.class);

	@Autowired
	private ObjectMapper objectMapper;
	@Autowired
	private SecurityProperty securityProperty;
	@Autowired
	private List<ILoginAuthenticationFailureHandler> lafhList;

	@Override
	public void onAuthenticationFailure(HttpServletRequest request, HttpServletResponse response,
			AuthenticationException exception) throws IOException, ServletException {
		logger.info("登录失败");
		OutResult or = new OutResult();
		// Starts as success; the handlers are the ones that turn it into a failure with a message
		// and code.
		or.setSuccess(true);
		LoginResponseType loginType = securityProperty.getBrowser().getLoginType();
		lafhList.forEach((v) -> {
			try {
				if (v instanceof ICustomLogin) {
					// The request attribute wins over the parameter, so a value set earlier on the
					// server overrides what the client sent; with neither, strLoginType is null
					// and no custom handler matches.
					String strLoginType = request.getAttribute("loginType") == null ? request.getParameter("loginType")
							: (String) request.getAttribute("loginType");
					if (((ICustomLogin) v).supportsLoginType().name().equals(strLoginType)) {
						v.onAuthenticationFailure(or, request, response, loginType, exception);
					}
				} else {
					v.onAuthenticationFailure(or, request, response, loginType, exception);
				}
			} catch (Exception e) {
				// Each handler's exception is logged and swallowed, so one failing handler does
				// not stop the rest or the response.
				log.error(e.getMessage(), e);
			}

		});
		// Reads the configured type again rather than using loginType; for JSON the result is
		// written straight to the response, otherwise the parent handler takes over.
		if (LoginResponseType.JSON.equals(securityProperty.getBrowser().getLoginType())) {
			response.setContentType("application/json;charset=UTF-8");
			response.getWriter().write(objectMapper.writeValueAsString(or));
		} else {
			super.onAuthenticationFailure(request, response, exception);
		}

	}
}
