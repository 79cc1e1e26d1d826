/*
 * Default login success handler that records the logged-in user either in the HTTP session or in a
 * login token, depending on whether AppProperty enables sessions. In session mode LoginSuccess
 * stores the user in the session, the session is registered with the optional
 * IZenSessionContextStrategy, and the public user view goes into the result. In sessionless mode
 * the public user goes into the result, and a token with claims taken from the authentication is
 * issued through ILoginedTokenService, either to a cookie or into the result. In both modes the
 * granted authorities are added and the result is marked successful.
 */
package org.velsavan.security.browser.authentication;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Component;
import org.velsavan.frame.base.domain.obj.OutResult;
import org.velsavan.frame.func.http.sessioncontext.IZenSessionContextStrategy;
import org.velsavan.frame.global.AppProperty;
import org.velsavan.frame.vendor.spring.springdata.jpa.domain.model.vo.LoginUserVO;
import org.velsavan.frame.vendor.spring.springmvc.bu.LoginSuccess;
import org.velsavan.modules.loginedtoken.ILoginedTokenService;
import org.velsavan.security.browser.custom.customlogin.CustomLoginAuthentication;
import org.velsavan.security.core.properties.LoginResponseType;
import org.velsavan.security.custom.login.domain.model.LoginUser;

@Component
@Order(1000)
public class LoginAuthenticationSuccessHandler_Default implements ILoginAuthenticationSuccessHandler {
	
	private static final Logger log = LoggerFactory.getLogger(LoginAuthenticationSuccessHandler_Default.class);
	
	/**
	 * Optional; when it is absent, sessions are not registered with any context strategy.
	 */
	@Autowired(required = false)
	private IZenSessionContextStrategy zscs;
	@Autowired
	private AppProperty ap;
	/**
	 * Used only by createLoginedToken, which runs only in sessionless mode.
	 */
	@Autowired(required=false)
	private ILoginedTokenService loginedTokenService;

	@Override
	public void onAuthenticationSuccess(OutResult or, HttpServletRequest request, HttpServletResponse response,
			Authentication authentication, LoginUser su, LoginResponseType loginType) throws IOException, ServletException {
		
		// For logging only; getSession() creates a session when none exists, even in sessionless
		// mode.
		if(request != null && request.getSession() != null && su != null) {
			log.debug("用户登录成功：{} , sessionId 为： {}",su.getUsername(), request.getSession().getId());
		}
		if (or.isPreDealSuccess()) {
			// Session mode is the default: a missing http config and isSession() true both take
			// the session branch.
			if(ap.getHttp() != null && (ap.getHttp().isSession() == false)) {
				or.addData("loginUser", LoginSuccess.getLoginUser_Public(su));
				this.createLoginedToken(or, response, authentication);
			}else {
				LoginUserVO vo = LoginSuccess.dowork_Session(request.getSession(), su);
				this.regZenSessionContext(request.getSession());
				//登录用户存放 OutResult 中不存放 LoginUser ，
				or.addData("loginUser", vo.getLoginUserPublic());
			}
			// Authorities are added in both modes, so the client receives the granted roles either
			// way.
			or.addData("auths", authentication.getAuthorities());
			or.setSuccess(true);
		}

	}
	/**
	 * 在 ZenSessionContextStrategy 中注册会话对象
	 * @param session
	 */
	private void regZenSessionContext(HttpSession session) {
		if(zscs != null) {
			zscs.addSession(session);
		}
	}
	
	private void createLoginedToken(OutResult or, HttpServletResponse response,Authentication authentication) {
		Map<String, Object> claims = new HashMap<String ,Object>();
		// When details is a Map, that same map object is reused, so the claims added below are
		// written into the authentication's own details; otherwise a new empty map is used.
		if(authentication.getDetails() instanceof Map) {
			claims = (Map<String, Object>)authentication.getDetails();
			
		}
		// Custom logins also record the configured login type, if one is set, and the custom login
		// type.
		if(authentication instanceof CustomLoginAuthentication) {
			if(ap.getSecurity() != null && ap.getSecurity().getLoginType() != null) {
				claims.put("loginType", ap.getSecurity().getLoginType());
			}
			claims.put("customLoginType", ((CustomLoginAuthentication)authentication).getLoginType());
		}
		// A token is issued only when the principal is a LoginUser; loginedSeq is a new random
		// UUID on every login, so each login gets its own sequence value.
		if(authentication.getPrincipal() instanceof LoginUser) {
			String userId = ((LoginUser)authentication.getPrincipal()).getId();
			// 令牌的读取方 (LoginedTokenFilter) 需要 name, 注销按 loginedSeq 作废令牌
			claims.put("name", ((LoginUser)authentication.getPrincipal()).getName());
			claims.put("loginedSeq", UUID.randomUUID().toString());
			//登录的token 输出到 cookie 中
			if("cookie".equals(ap.getHttp().getLoginedTokenOutput())) {
				// Only "cookie" and "outResult" issue a token; any other setting, null included,
				// issues none. The subject is the encrypted authentication name, and the user id
				// is passed separately.
				loginedTokenService.createTokens_addCookie(response,userId, loginedTokenService.encrypt(authentication.getName()), claims);	
			//登录的的token 输出到 outResult 中
			}else if("outResult".equals(ap.getHttp().getLoginedTokenOutput())) {
				loginedTokenService.createTokens_addOutResult(or, userId, loginedTokenService.encrypt(authentication.getName()), claims);
			}
		}
	}
}
