/*
 * Default login failure handler at order 1000 that turns the exception into a message and an error
 * code on the shared result.
 */
package org.velsavan.security.browser.authentication;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.core.annotation.Order;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Component;
import org.velsavan.frame.base.domain.obj.OutResult;
import org.velsavan.security.core.properties.LoginResponseType;

@Component
@Order(1000)
public class LoginAuthenticationFailureHandler_Default implements ILoginAuthenticationFailureHandler {

	@Override
	public void onAuthenticationFailure(OutResult or, HttpServletRequest request, HttpServletResponse response,
			LoginResponseType loginType, AuthenticationException exception) throws IOException, ServletException {

		// Acts only when or.isPreDealSuccess() is true; otherwise the result stays as earlier
		// handlers left it.
		if (or.isPreDealSuccess()) {
			String msg = null;
			String code = null;
			// An unknown user and a wrong password get the same message and ERR_SYS00101, so the
			// reply does not reveal which one failed; any other AuthenticationException gets
			// ERR_SYS00199.
			if (exception instanceof UsernameNotFoundException) {
				msg = "登录失败！账户或密码有误";
				code = "ERR_SYS00101";
			} else if (exception instanceof BadCredentialsException) {
				msg = "登录失败！账户或密码有误";
				code = "ERR_SYS00101";
			} else {
				msg = "登录失败！";
				code = "ERR_SYS00199";
			}
			or.setSuccess(false);
			or.setMsg(msg);
			or.setErrorCode(code);
		}

	}

}
