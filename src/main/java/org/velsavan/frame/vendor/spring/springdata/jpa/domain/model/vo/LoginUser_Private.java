/*
 * Carries a user's id; Serializable so it can be stored in the HTTP session, as LoginSuccess does.
 */
package org.velsavan.frame.vendor.spring.springdata.jpa.domain.model.vo;

import java.io.Serializable;

/**
 * 登录用户（私有信息）
 */
public class LoginUser_Private implements Serializable {

	private String id;

	public String getId() {
		return id;
	}

	public LoginUser_Private setId(final String id) {
		this.id = id;
		return this;
	}

}
