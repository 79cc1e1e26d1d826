package org.velsavan.security.browser.authentication;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.AuthenticationException;
import org.velsavan.frame.base.domain.obj.OutResult;
import org.velsavan.security.core.properties.LoginResponseType;

/**
 * 
 * 登录失败时的 处理方法
 *
 */
public interface ILoginAuthenticationFailureHandler {

	/**
	 * 
	 * @param or                    输出结果，当前此对象已经有初步的结果信息，可以根据登录失败的信息，调整此结果
	 * @param request
	 * @param response
	 * @param loginType             安全配置中的定义的登录成功的返回结果的类型 ，JSON 或 other
	 * @param exception				AuthenticationException :登录失败的信息	
	 * @throws IOException
	 * @throws ServletException
	 */
	public void onAuthenticationFailure(OutResult or,HttpServletRequest request, HttpServletResponse response, LoginResponseType loginType,
			AuthenticationException exception) throws IOException, ServletException;

}
