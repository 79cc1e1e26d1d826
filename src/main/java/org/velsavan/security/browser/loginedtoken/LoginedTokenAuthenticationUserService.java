/*
 * Reads the current user from Spring Security's context for the running thread, returning null
 * when nobody is authenticated or the principal is not a SimpleUser.
 */
package org.velsavan.security.browser.loginedtoken;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.velsavan.frame.vendor.spring.springdata.jpa.domain.model.vo.SimpleUser;
import org.velsavan.frame.vendor.spring.springmvc.service.ILoginedTokenAuthenticationUserService;

/**
 * 不使用session方式时的当前用户: 取自 LoginedTokenFilter 放入安全上下文的认证
 */
@Service
public class LoginedTokenAuthenticationUserService implements ILoginedTokenAuthenticationUserService {

	@Override
	public String getLoginUserId() {
		SimpleUser user = getLoginUser();
		return user == null ? null : user.getId();
	}

	@Override
	public SimpleUser getLoginUser() {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		// An anonymous authentication's principal is a plain string, which fails this test;
		// LoginUser principals pass because LoginUser extends SimpleUser.
		if (authentication != null && authentication.getPrincipal() instanceof SimpleUser) {
			return (SimpleUser) authentication.getPrincipal();
		}
		return null;
	}
}
