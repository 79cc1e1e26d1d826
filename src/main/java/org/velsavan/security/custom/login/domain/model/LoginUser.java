/*
 * A SimpleUser that Spring Security can use as UserDetails: it adds a username and authority list,
 * reports every account-state check as passed, and equals another LoginUser only when both share
 * the same non-null username.
 */
package org.velsavan.security.custom.login.domain.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;
import org.velsavan.frame.vendor.spring.springdata.jpa.domain.model.vo.SimpleUser;

/**
 * 登录用户: Spring Security 使用的 UserDetails
 */
public class LoginUser extends SimpleUser implements UserDetails, Serializable {

	private String username;
	/**
	 * Starts empty, so getAuthorities is never null unless a caller sets null.
	 */
	private List<GrantedAuthority> authorities = new ArrayList<>();

	@Override
	public String getUsername() {
		return username;
	}

	public LoginUser setUsername(final String username) {
		this.username = username;
		return this;
	}

	@Override
	public List<GrantedAuthority> getAuthorities() {
		return authorities;
	}

	public LoginUser setAuthorities(final List<GrantedAuthority> authorities) {
		this.authorities = authorities;
		return this;
	}

	@Override
	public boolean isAccountNonExpired() {
		return true;
	}

	@Override
	public boolean isAccountNonLocked() {
		return true;
	}

	@Override
	public boolean isCredentialsNonExpired() {
		return true;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	/** 会话登记 (SessionRegistry) 按登录名识别同一用户 */
	@Override
	public boolean equals(Object o) {
		// Ids and other fields are ignored, so two objects for one login name compare equal.
		return o instanceof LoginUser && username != null && username.equals(((LoginUser) o).username);
	}

	@Override
	public int hashCode() {
		return username == null ? 0 : username.hashCode();
	}
}
