/*
 * Supplies login data from the sys-user repository: a user found by login name becomes a LoginUser
 * carrying id, name, login name and the password restored by PWUtil, and authorities come back as
 * an empty list.
 */
package org.velsavan.security.custom.login.domain.service;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.stereotype.Service;
import org.velsavan.frame.vendor.spring.springdata.jpa.domain.model.vo.SimpleUser;
import org.velsavan.modules.login.util.PWUtil;
import org.velsavan.modules.sysmngr.domain.dao.sysuser.SysUserRepository;
import org.velsavan.modules.sysmngr.domain.model.po.sysuser.SysUser;
import org.velsavan.security.custom.login.domain.model.LoginUser;

/**
 * 登录用户及权限: 用户取自 zen_sys_user
 */
@Service
public class LoginAndAuthorityService implements ILoginAndAuthorityService {

	@Autowired
	private SysUserRepository sysUserRepository;

	@Override
	public LoginUser getSysUserByName(String loginName) {
		SysUser user = sysUserRepository.findOneByLoginName(loginName);
		// No matching row gives null, which CustomLogin_UsernamePassword turns into a failed
		// login.
		if (user == null) {
			return null;
		}
		LoginUser loginUser = new LoginUser();
		loginUser.setId(user.getId()).setName(user.getName()).setLoginName(user.getLoginName())
				// 从数据库中取得密码复原处理
				.setPassword(PWUtil.restorePwFromDB(user.getId(), user.getPassword()));
		return loginUser;
	}

	/** 本程序没有权限数据 */
	@Override
	public List<GrantedAuthority> getAuthList(SimpleUser user) {
		// A new list per call, so a caller adding to it changes no other user's authorities.
		return new ArrayList<>();
	}
}
