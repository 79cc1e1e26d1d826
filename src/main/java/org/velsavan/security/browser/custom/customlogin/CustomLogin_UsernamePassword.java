/*
 * Username/password login for the custom-login mechanism: it claims one URL and login type, names
 * the request parameters to collect, loads the user by username, checks the password and attaches
 * authorities. getPrincipal runs first, and its result reaches authenticate through the token.
 * Logout is delegated to the logout handler, and logout success only flags the result.
 */
package org.velsavan.security.browser.custom.customlogin;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Component;
import org.springframework.web.multipart.MultipartFile;
import org.velsavan.frame.base.domain.obj.OutResult;
import org.velsavan.security.browser.authentication.LogoutAuthenticationHandlerConfig;
import org.velsavan.security.browser.custom.customlogin.dic.LoginType;
import org.velsavan.security.custom.login.domain.model.LoginUser;
import org.velsavan.security.custom.login.domain.service.ILoginAndAuthorityService;
import org.velsavan.security.custom.login.domain.service.LoginPasswordEncoder;

/**
 * 自定义登录: 用户名密码 (参数 username, password; 地址 /Login/customLogin)
 */
@Component
public class CustomLogin_UsernamePassword implements ICustomLogin, ICustomLogout {

	@Autowired
	private ILoginAndAuthorityService las;
	@Autowired
	private LoginPasswordEncoder loginPasswordEncoder;
	@Autowired
	private LogoutAuthenticationHandlerConfig logoutAuthenticationHandler;

	@Override
	public Map<String, String> supportsLoginUrl() {
		// The key is the URL and the value is the login type's enum name, tying the address to
		// this login.
		return Collections.singletonMap("/Login/customLogin", LoginType.usernamePassword.name());
	}

	@Override
	public LoginType supportsLoginType() {
		return LoginType.usernamePassword;
	}

	@Override
	public List<String> getParameters() {
		// These names are the keys under which values appear in paramMap in getPrincipal and
		// authenticate.
		return Arrays.asList("username", "password");
	}

	@Override
	public List<String> getFiles() {
		return Collections.emptyList();
	}

	@Override
	public LoginUser getPrincipal(Map<String, String> paramMap, Map<String, MultipartFile> fileMap) {
		String username = paramMap.get("username");
		// A request without username yields a null principal, which authenticate then rejects.
		return username == null ? null : las.getSysUserByName(username);
	}

	@Override
	public CustomLoginAuthentication authenticate(CustomLoginAuthenticationToken authentication)
			throws CustomLoginAuthenticationServiceException {
		LoginUser user = authentication.getPrincipal();
		String password = authentication.getParamMap().get("password");
		// Unknown user, missing password and wrong password all end in the same exception and
		// message.
		if (user == null || password == null || !loginPasswordEncoder.matches(password, user.getPassword())) {
			throw new CustomLoginAuthenticationServiceException("登录失败！账户或密码有误", authentication);
		}
		// Username becomes the login name before authorities are set, and LoginUser equality
		// relies on that username.
		user.setUsername(user.getLoginName()).setAuthorities(las.getAuthList(user));
		return new CustomLoginAuthentication(LoginType.usernamePassword, user, new HashMap<>(), user.getAuthorities());
	}

	@Override
	public boolean isSupportsAuthentication(Authentication authentication) {
		// Only tokens of this class count as handled, whatever login type they carry.
		return authentication instanceof CustomLoginAuthentication;
	}

	/** 与表单注销相同: 会话上下文及会话登记中移除 */
	@Override
	public void logout(OutResult or, HttpServletRequest request, HttpServletResponse response, Authentication authentication) {
		logoutAuthenticationHandler.logout(request, response, authentication);
	}

	@Override
	public void onLogoutSuccess(OutResult or, HttpServletRequest request, HttpServletResponse response, Authentication authentication)
			throws IOException, ServletException {
		or.setSuccess(true);
	}
}
