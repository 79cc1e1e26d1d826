/*
 * Plain holder of a user's id, name, login name and password as strings, with no validation of any
 * value. Each setter stores its argument unchanged and returns this, so a user can be built in one
 * chained expression.
 */
package org.velsavan.frame.vendor.spring.springdata.jpa.domain.model.vo;

/**
 * 简单用户
 */
public class SimpleUser {

	private String id;
	private String name;
	private String loginName;
	private String password;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getPassword() {
		return password;
	}

	public SimpleUser setId(final String id) {
		this.id = id;
		return this;
	}

	public SimpleUser setName(final String name) {
		this.name = name;
		return this;
	}

	public SimpleUser setLoginName(final String loginName) {
		this.loginName = loginName;
		return this;
	}

	public SimpleUser setPassword(final String password) {
		this.password = password;
		return this;
	}

}
