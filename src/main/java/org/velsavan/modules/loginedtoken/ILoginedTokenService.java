package org.velsavan.modules.loginedtoken;

import io.jsonwebtoken.Claims;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.velsavan.frame.base.domain.obj.IOutResult;

/**
 * 描述：登录保存token用接口<br>
 */
public interface ILoginedTokenService {

	/**
	 * Interface methods are implicitly public and abstract, so the explicit modifiers in this file
	 * change nothing.
	 */
	public PrivateKey getPrk();

	public PublicKey getPuk();

	/**
	 * 根据用户创建Token，并加入到IOutResult中
	 * <p>
	 * userId原则上用case_id
	 * 
	 * @param outResult
	 * @param userId
	 * @param userName
	 * @param claims
	 */
	public abstract void createTokens_addOutResult(IOutResult outResult, String userId, String userName,
			Map<String, Object> claims);

	/**
	 * 根据用户创建Token，并加入到HttpServletResponse的Cookie中
	 * <p>
	 * userId原则上用case_id
	 * 
	 * @param response
	 * @param userId
	 * @param userName
	 * @param claims
	 */
	public abstract void createTokens_addCookie(HttpServletResponse response, String userId, String userName,
			Map<String, Object> claims);

	/**
	 * 根据旧token创建新的Token，并加入到HttpServletResponse的Cookie中
	 * 
	 * @param response
	 * @param claims
	 */
	public abstract void createTokensByOldToken_addCookie(HttpServletResponse response, Claims claims);

	/**
	 * 根据旧token创建新的Token，并加入到IOutResult中
	 * 
	 * @param outResult
	 * @param claims
	 */
	public abstract void createTokensByOldToken_addOutResult(IOutResult outResult, Claims claims);

	/**
	 * 根据用户创建Token
	 * 
	 * @param userId
	 * @param userName
	 * @param claims
	 */
	public abstract Tokens createTokens(String userId, String userName, Map<String, Object> claims);

	/**
	 * 把Tokens放入到HttpServletResponse的Cookie中
	 * 
	 * @param response
	 * @param tokens
	 */
	public abstract void addCookie_LoginedToken(HttpServletResponse response, Tokens tokens);

	/**
	 * 把Tokens放入到IOutResult中
	 * 
	 * @param outResult
	 * @param tokens
	 */
	public abstract void addOutResult_LoginedToken(IOutResult outResult, Tokens tokens);

	/**
	 * 删除 LoginedToken
	 * 
	 * @param response
	 */
	public abstract void removeCookie_LoginedToken(HttpServletResponse response);

	/**
	 * 使用token的加密密钥对会话内容进行加密
	 * 
	 * @param text
	 * @return
	 */
	public abstract String encrypt(String text);

	/**
	 * 使用token的加密密钥对会话内容进行解密
	 * 
	 * @param text
	 * @return
	 */
	public abstract String decrypt(String text);

	/**
	 * 使用token的加密密钥和会话内容对Key签名
	 * 
	 * @param userId
	 * @param userName
	 * @param loginedSeq
	 * @return
	 */
	public abstract String signUserTokenKey(String userId, String userName, String loginedSeq);

	/**
	 * 检查用户Token的Key是否正确
	 * 
	 * @param userId
	 * @param userName
	 * @param loginedSeq
	 * @param sign
	 * @return
	 */
	public abstract boolean verifyUserTokenKey(String userId, String userName, String loginedSeq, String sign);

	/**
	 * 判断token是否过期
	 * 
	 * @param claims
	 */
	public boolean checkLoginedTokenInvalid(Claims claims);

	/**
	 * token数据模型
	 */
	public class Tokens {

		// loginedToken
		private String loginedToken;

		// loginedToken_Refresh
		private String loginedToken_Refresh;

		// loginedToken过期时间
		private long loginedTokenExpiredTime;

		/**
		 * Tokens is declared inside an interface, so it is implicitly public static and needs no
		 * service instance. Fields that are never set stay null.
		 */
		public String getLoginedToken() {
			return loginedToken;
		}

		public String getLoginedToken_Refresh() {
			return loginedToken_Refresh;
		}

		/**
		 * This stays 0 until setLoginedTokenExpiredTime is called, because no default is assigned.
		 */
		public long getLoginedTokenExpiredTime() {
			return loginedTokenExpiredTime;
		}

		/**
		 * Setters return this so a Tokens can be built in one chained expression, e.g. new
		 * Tokens().setLoginedToken(a).setLoginedToken_Refresh(b).setLoginedTokenExpiredTime(t).
		 */
		public Tokens setLoginedToken(final String loginedToken) {
			this.loginedToken = loginedToken;
			return this;
		}

		public Tokens setLoginedToken_Refresh(final String loginedToken_Refresh) {
			this.loginedToken_Refresh = loginedToken_Refresh;
			return this;
		}

		public Tokens setLoginedTokenExpiredTime(final long loginedTokenExpiredTime) {
			this.loginedTokenExpiredTime = loginedTokenExpiredTime;
			return this;
		}
	}
}
