package org.velsavan.security.browser.custom.customlogin;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.Authentication;
import org.velsavan.frame.base.domain.obj.OutResult;
import org.velsavan.security.browser.custom.customlogin.dic.LoginType;

public interface ICustomLogout {
	
	/**
	 * 支持的登入方式
	 * @return LoginType
	 */
	public LoginType supportsLoginType();
	/**
	 * 是否支持该认证，CustomLoginFilter注销时据此区分CustomLoginAuthentication
	 * 与其他认证（如OAuth2Authentication）的处理
	 * @param authentication
	 * @return
	 */
	public boolean isSupportsAuthentication(Authentication authentication);
	
	/**
	 * 注销时对用户处理
	 * @param or
	 * @param request
	 * @param response
	 * @param authentication
	 */
	public void logout(OutResult or,HttpServletRequest request, HttpServletResponse response, Authentication authentication);

	/**
	 * 注销后对用户处理
	 * @param or
	 * @param request
	 * @param response
	 * @param authentication
	 */
	public void onLogoutSuccess(OutResult or,HttpServletRequest request, HttpServletResponse response, Authentication authentication) throws IOException, ServletException;
	

}
