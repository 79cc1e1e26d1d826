/*
 * Builds a login user's two views, the public one with the name only and the private one with the
 * id; for session logins it stores both as session attributes and returns them in a LoginUserVO.
 */
package org.velsavan.frame.vendor.spring.springmvc.bu;

import javax.servlet.http.HttpSession;

import org.velsavan.frame.vendor.spring.springdata.jpa.domain.model.vo.LoginUserVO;
import org.velsavan.frame.vendor.spring.springdata.jpa.domain.model.vo.LoginUser_Private;
import org.velsavan.frame.vendor.spring.springdata.jpa.domain.model.vo.LoginUser_Public;
import org.velsavan.frame.vendor.spring.springdata.jpa.domain.model.vo.SimpleUser;

/**
 * 登录成功处理: 生成登录用户的公开/私有资料
 */
public class LoginSuccess {

	public static LoginUser_Public getLoginUser_Public(SimpleUser user) {
		return new LoginUser_Public().setName(user.getName());
	}

	/**
	 * session 方式: 公开资料存于 $loginUser, 私有资料存于 $loginUser_Private (CurSessionUtil 读取)
	 */
	public static LoginUserVO dowork_Session(HttpSession session, SimpleUser user) {
		LoginUserVO vo = new LoginUserVO()
				.setLoginUserPublic(getLoginUser_Public(user))
				.setLoginUserPrivate(new LoginUser_Private().setId(user.getId()));
		// Stored after the VO is built, so both attributes hold the same objects that the returned
		// VO carries.
		session.setAttribute("$loginUser", vo.getLoginUserPublic());
		session.setAttribute("$loginUser_Private", vo.getLoginUserPrivate());
		return vo;
	}
}
