/*
 * Serializable holder of a name and a hash string for a logged-in user. Both fields stay null
 * until set, and each setter returns this for chaining.
 */
package org.velsavan.frame.vendor.spring.springdata.jpa.domain.model.vo;

import java.io.Serializable;

/**
 * 登录用户（公共信息）
 */
public class LoginUser_Public implements Serializable {

	private String name;
	private String hash;

	public String getName() {
		return name;
	}

	public String getHash() {
		return hash;
	}

	public LoginUser_Public setName(final String name) {
		this.name = name;
		return this;
	}

	public LoginUser_Public setHash(final String hash) {
		this.hash = hash;
		return this;
	}

}
