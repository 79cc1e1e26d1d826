/*
 * Holds the browser-side login settings as a mutable bean with defaults: nested session
 * properties, sign-up and login page paths (both /login.html), a JSON login response type and a
 * remember-me lifetime of 3600 seconds. Each setter returns this, so calls can be chained.
 */
package org.velsavan.security.core.properties;

public class BrowserProperties {

	private SessionProperties session = new SessionProperties();
	
	/**
	 * 注册页地址
	 */
	private String signUpUrl = "/login.html";
	/**
	 * 登录页
	 */
	private String loginPage = "/login.html";

	private LoginResponseType loginType = LoginResponseType.JSON;
	/**
	 * 记住密码的有效期，以秒为单位
	 */
	private int rememberMeSeconds = 3600;

	public SessionProperties getSession() {
		return session;
	}

	public String getSignUpUrl() {
		return signUpUrl;
	}

	public String getLoginPage() {
		return loginPage;
	}


	public LoginResponseType getLoginType() {
		return loginType;
	}

	public int getRememberMeSeconds() {
		return rememberMeSeconds;
	}

	/**
	 * Replaces the nested object instead of copying its values, so passing null makes getSession
	 * return null.
	 */
	public BrowserProperties setSession(SessionProperties session) {
		this.session = session;
		return this;
	}

	public BrowserProperties setSignUpUrl(String signUpUrl) {
		this.signUpUrl = signUpUrl;
		return this;
	}

	public BrowserProperties setLoginPage(String loginPage) {
		this.loginPage = loginPage;
		return this;
	}

	public BrowserProperties setLoginType(LoginResponseType loginType) {
		this.loginType = loginType;
		return this;
	}

	public BrowserProperties setRememberMeSeconds(int rememberMeSeconds) {
		this.rememberMeSeconds = rememberMeSeconds;
		return this;
	}

}
