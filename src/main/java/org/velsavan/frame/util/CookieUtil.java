/*
 * Finds a request cookie by name, and builds cookies with path, HttpOnly, Secure and max-age set
 * in one call.
 */
package org.velsavan.frame.util;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/**
 * Cookie 工具
 */
public class CookieUtil {

	public static Cookie getCookie(HttpServletRequest request, String name) {
		// getCookies returns null when the request has no cookies, hence the check; the first
		// cookie with a matching name wins.
		Cookie[] cookies = request.getCookies();
		if (cookies != null) {
			for (Cookie cookie : cookies) {
				if (name.equals(cookie.getName())) {
					return cookie;
				}
			}
		}
		return null;
	}

	/**
	 * 会话 Cookie (浏览器关闭即失效)
	 */
	public static Cookie createCookie(String name, String value, String path, boolean httpOnly, boolean secure) {
		return createCookie(name, value, path, httpOnly, secure, -1);
	}

	/**
	 * @param maxAge 秒; 0 删除该 Cookie
	 */
	public static Cookie createCookie(String name, String value, String path, boolean httpOnly, boolean secure, int maxAge) {
		Cookie cookie = new Cookie(name, value);
		cookie.setPath(path);
		cookie.setHttpOnly(httpOnly);
		cookie.setSecure(secure);
		cookie.setMaxAge(maxAge);
		return cookie;
	}
}
