package org.velsavan.security.browser.authentication;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.Authentication;
import org.velsavan.frame.base.domain.obj.OutResult;
import org.velsavan.security.core.properties.LoginResponseType;
import org.velsavan.security.custom.login.domain.model.LoginUser;

/**
 * 登录成功后的处理 ， 登录成功后的所需的处理，一般是 在 会话中 或 OutResult 中 记录 登录后授权用户的信息
 *
 */
public interface ILoginAuthenticationSuccessHandler {
	
	/**
	 * 
	 * @param or                    输出结果，当前此对象已经有初步的结果信息，可以根据登录成功的信息，调整此结果
	 * @param request
	 * @param response
	 * @param authentication        Authentication : spring security 中的授权对象，登录认证后，此对象中有相关的信息
	 * @param su
	 * @param loginType             安全配置中的定义的登录成功的返回结果的类型 ，JSON 或 other 
	 * @throws IOException
	 * @throws ServletException
	 */
	public void onAuthenticationSuccess(OutResult or,HttpServletRequest request, HttpServletResponse response, Authentication authentication,
			LoginUser su,LoginResponseType loginType) throws IOException, ServletException;

	
}
