/*
 * Unauthenticated input token for a custom login. It holds the request parameters, the uploaded
 * files, the ICustomLogin that will check them, the login type and the HTTP request. The principal
 * is taken from the ICustomLogin when the token is built. CustomLoginAuthenticationProvider
 * accepts this token and passes it back to its own ICustomLogin to authenticate. The token can be
 * marked authenticated only through the constructor that takes authorities.
 */
package org.velsavan.security.browser.custom.customlogin;

import java.util.Collection;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.security.authentication.AbstractAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.web.multipart.MultipartFile;
import org.velsavan.security.browser.custom.customlogin.dic.LoginType;
import org.velsavan.security.custom.login.domain.model.LoginUser;

public class CustomLoginAuthenticationToken extends AbstractAuthenticationToken {

	/**
	 * Computed once, from the maps given to the constructor. Replacing paramMap or fileMap later
	 * does not change the principal.
	 */
	private final LoginUser principal;

	private Map<String, String> paramMap;

	private Map<String, MultipartFile> fileMap;


	private ICustomLogin cl;

	private LoginType loginType;
	private HttpServletRequest request;


	public CustomLoginAuthenticationToken(LoginType loginType, Map<String, String> paramMap,
			Map<String, MultipartFile> fileMap, ICustomLogin cl, HttpServletRequest request) {
		super(null);
		this.loginType = loginType;
		this.paramMap = paramMap;
		this.fileMap = fileMap;
		// cl must be non-null here. It is asked for the principal before it is stored in the
		// field.
		this.principal = cl.getPrincipal(paramMap, fileMap);
		this.cl = cl;
		this.request= request;
		// This goes through the override below, which accepts false.
		setAuthenticated(false);
	}

	/**
	 * Creates a token that is already marked as authenticated with the given
	 * authorities.
	 */
	public CustomLoginAuthenticationToken(LoginType loginType, Map<String, String> paramMap,
			Map<String, MultipartFile> fileMap, ICustomLogin cl, Collection<? extends GrantedAuthority> authorities, HttpServletRequest request) {
		super(authorities);
		this.loginType = loginType;
		this.paramMap = paramMap;
		this.fileMap = fileMap;
		this.principal = cl.getPrincipal(paramMap, fileMap);
		this.cl = cl;
		this.request= request;
		super.setAuthenticated(true); // must use super, as we override
	}

	@Override
	public LoginUser getPrincipal() {
		return this.principal;
	}

	/**
	 * Setting the flag to true after construction always throws, so an unauthenticated token
	 * cannot be upgraded later. Only the authorities constructor sets it to true, by calling super
	 * directly.
	 */
	@Override
	public void setAuthenticated(boolean isAuthenticated) throws IllegalArgumentException {
		if (isAuthenticated) {
			throw new IllegalArgumentException(
					"Cannot set this token to trusted - use constructor which takes a GrantedAuthority list instead");
		}
		super.setAuthenticated(false);
	}

	@Override
	public void eraseCredentials() {
		super.eraseCredentials();
	}

	@Override
	public Object getCredentials() {
		return null;
	}

	/**
	 * Gives the ICustomLogin that receives this token access to the originating HTTP request.
	 */
	public HttpServletRequest getRequest() {
		return request;
	}

	public Map<String, String> getParamMap() {
		return paramMap;
	}

	public void setParamMap(Map<String, String> paramMap) {
		this.paramMap = paramMap;
	}

	public Map<String, MultipartFile> getFileMap() {
		return fileMap;
	}

	public void setFileMap(Map<String, MultipartFile> fileMap) {
		this.fileMap = fileMap;
	}

	public ICustomLogin getCl() {
		return cl;
	}

	public void setCl(ICustomLogin cl) {
		this.cl = cl;
	}

	public LoginType getLoginType() {
		return loginType;
	}

	public CustomLoginAuthenticationToken setLoginType(LoginType loginType) {
		this.loginType = loginType;
		return this;
	}

}
