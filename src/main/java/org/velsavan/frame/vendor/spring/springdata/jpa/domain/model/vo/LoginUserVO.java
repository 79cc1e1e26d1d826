/*
 * Pairs a public and a private login-user part in one holder. Both parts start null, and each
 * setter returns this, so calls can be chained, e.g. new
 * LoginUserVO().setLoginUserPublic(p).setLoginUserPrivate(q).
 */
package org.velsavan.frame.vendor.spring.springdata.jpa.domain.model.vo;

/**
 * 登录用户VO
 */
public class LoginUserVO {

	private LoginUser_Public loginUserPublic;
	private LoginUser_Private loginUserPrivate;

	public LoginUser_Public getLoginUserPublic() {
		return loginUserPublic;
	}

	public LoginUser_Private getLoginUserPrivate() {
		return loginUserPrivate;
	}

	public LoginUserVO setLoginUserPublic(final LoginUser_Public loginUserPublic) {
		this.loginUserPublic = loginUserPublic;
		return this;
	}

	public LoginUserVO setLoginUserPrivate(final LoginUser_Private loginUserPrivate) {
		this.loginUserPrivate = loginUserPrivate;
		return this;
	}

}
