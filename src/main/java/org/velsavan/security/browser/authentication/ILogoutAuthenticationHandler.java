package org.velsavan.security.browser.authentication;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.Authentication;
import org.velsavan.security.custom.login.domain.model.LoginUser;

/**
 * 登出后的处理
 *
 */
public interface ILogoutAuthenticationHandler {

	
	/**
	 * 
	 * @param request
	 * @param response
	 * @param authentication    spring security 中的认证对象，登出前的authentication
	 * @param su
	 * @throws IOException
	 * @throws ServletException
	 */
	public void logout(HttpServletRequest request,HttpServletResponse response,Authentication authentication,LoginUser su)throws IOException,ServletException;
}
