/*
 * Reaches the current HTTP session through Spring's thread-bound request attributes, without
 * creating a session.
 */
package org.velsavan.frame.util;

import javax.servlet.http.HttpSession;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * HTTP 工具
 */
public class HttpUtil {

	/**
	 * 当前请求已有的会话; 不在请求中或尚无会话时返回 null
	 */
	public static HttpSession getHttpSession() {
		RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
		// Off a request thread getRequestAttributes is null, so instanceof is false and null comes
		// back.
		if (attributes instanceof ServletRequestAttributes) {
			return ((ServletRequestAttributes) attributes).getRequest().getSession(false);
		}
		return null;
	}
}
