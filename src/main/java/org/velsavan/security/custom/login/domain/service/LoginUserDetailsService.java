/*
 * Loads a user for Spring Security through the injected ILoginAndAuthorityService. The user is
 * fetched by name, its login name becomes the username, and its authority list is filled from the
 * same service. A missing service and a missing user raise the same UsernameNotFoundException
 * message, so a caller cannot tell the two cases apart.
 */
package org.velsavan.security.custom.login.domain.service;

import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.velsavan.security.custom.login.domain.model.LoginUser;

public class LoginUserDetailsService implements UserDetailsService{
	
	private ILoginAndAuthorityService las;

	public LoginUserDetailsService(ILoginAndAuthorityService las) {
		this.las = las;
	}
	

	@Override
	public UserDetails loadUserByUsername(String username) throws UsernameNotFoundException {
		if(las==null) {
			throw new UsernameNotFoundException("登录失败！账户或密码有误");
		}
		LoginUser loginUser = las.getSysUserByName(username);//传入用户名，返回springsecurity使用的用户对象
		
		if(loginUser==null) {//未找到用户
			throw new UsernameNotFoundException("登录失败！账户或密码有误");
		}else {
			//用登录名作为UserDetails的username
			loginUser.setUsername(loginUser.getLoginName());
			
			//为用户设置权限列表
			setAuthList(loginUser);
			
			return loginUser;
		}
	}
	
	/**
	 * The caller ignores this return value; without a service it returns null and sets no
	 * authorities.
	 */
	private LoginUser setAuthList(LoginUser loginUser) {
		if(las!=null) {
			return loginUser.setAuthorities(las.getAuthList(loginUser));
		}
		return null;
	}
	
}
