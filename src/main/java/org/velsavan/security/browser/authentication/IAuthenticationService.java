/*
 * Single-method strategy that returns the Authentication built from a request; how the request is
 * read is up to the implementation.
 */
package org.velsavan.security.browser.authentication;

import javax.servlet.http.HttpServletRequest;

import org.springframework.security.core.Authentication;

/**
 * 在 授权的过滤器中，从 http请求中，解析出  Authentication（授权） ，可以自定义
 *
 */
public interface IAuthenticationService {
	
	public Authentication getAuthenticationFromRequest(HttpServletRequest request);

}
