/*
 * Supplies login data to the user-details service: a user looked up by login name, and the granted
 * authorities for a given user.
 */
package org.velsavan.security.custom.login.domain.service;

import java.util.List;

import org.springframework.security.core.GrantedAuthority;
import org.velsavan.frame.vendor.spring.springdata.jpa.domain.model.vo.SimpleUser;
import org.velsavan.security.custom.login.domain.model.LoginUser;

public interface ILoginAndAuthorityService {
	public LoginUser getSysUserByName(String loginName);
	
	public List<GrantedAuthority> getAuthList(SimpleUser user);
	
}
