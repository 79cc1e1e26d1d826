/*
 * Servlet filter that, when the security URL filter map is configured and non-empty, asks
 * SecurityService to check each non-OPTIONS request URL and stops the chain on failure. A failure
 * with code ERR_SYS00100 is answered directly with a JSON no-login message, and any other failure
 * is forwarded to /error with the message as a request attribute. The filter is active unless
 * app.security.useFilter is set to something other than true.
 */
package org.velsavan.modules.security.core.filter;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import javax.annotation.Resource;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebFilter;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.http.HttpMethod;
import org.springframework.stereotype.Component;
import org.velsavan.frame.base.domain.obj.CheckResult;
import org.velsavan.frame.base.domain.obj.OutResult;
import org.velsavan.frame.global.AppProperty;
import org.velsavan.modules.security.core.service.SecurityService;

/**
 * 安全过滤器
 */
@ConditionalOnProperty(name = "app.security.useFilter", havingValue = "true", matchIfMissing = true)
@WebFilter(filterName = "securityFilter", urlPatterns = { "/*" })
@Component
public class SecurityFilter implements Filter {

	private static final Logger log = LoggerFactory.getLogger(SecurityFilter.class);

	@Resource
	private AppProperty ap;

	@Resource
	private SecurityService securityService;

	@Override
	public void init(FilterConfig config) throws ServletException {
		log.info("SecurityFilter 过滤器初始化");

	}

	@Override
	public void destroy() {
		log.info("SecurityFilter 过滤器销毁");
	}

	@Override
	public void doFilter(final ServletRequest req, final ServletResponse res, final FilterChain chain)
			throws IOException, ServletException {

		// With no AppProperty, no security section or no URL filter entries, every request passes
		// through unchecked.
		if (ap != null && ap.getSecurity() != null && ap.getSecurity().getUrlFilterMap() != null
				&& ap.getSecurity().getUrlFilterMap().size() > 0) {

			// 如果是OPTIONS方法,不作为特殊处理
			HttpServletRequest request = (HttpServletRequest) req;
			if (!HttpMethod.OPTIONS.toString().equals(request.getMethod())) {

				// getSession() creates a session when none exists, so every checked request ends
				// up with one.
				HttpSession httpSession = request.getSession();

				String url = request.getRequestURI();

				CheckResult checkResult = this.securityService.checkUrl_NeedMatchAndDeal(request, httpSession, url);

				if (!checkResult.isSuccess()) {

					this.dealError(checkResult, req, res, chain);

					// Returning here skips chain.doFilter, so the request never reaches its
					// handler after a failed check.
					return;
				}
			}

		}

		chain.doFilter(req, res);
	}

	private void dealError(final CheckResult checkResult, ServletRequest req, ServletResponse res, FilterChain chain) {

		if (checkResult.getErrorCode().toString().equals("ERR_SYS00100")) {
			this.dealError_NoLogin(checkResult, req, res, chain);
		} else {

			// 在HttpServletRequest中设置错误信息后转发到/error
			req.setAttribute("errorMsg", checkResult.getErrorMsg());

			try {
				// If forwarding fails, the exception is only logged and the response is left as it
				// stands.
				req.getRequestDispatcher("/error").forward(req, res);
			} catch (ServletException | IOException e) {
				log.error(e.getMessage(), e);

			}
		}

	}

	public void dealError_NoLogin(final CheckResult checkResult, ServletRequest req, ServletResponse res,
			FilterChain chain) {

		// 对于登录超时的处理, 直接返回JSON形式的错误信息
		((HttpServletResponse) res).setHeader("zen_nologin", "true");

		res.setContentType("application/json;charset=UTF-8");

		try {

			OutResult or = new OutResult();

			or.setSuccess(false);

			or.setMsg("登录超时,请重新登录！");

			or.setErrorCode(checkResult.getErrorCode().toString());

			// A new ObjectMapper serialises the OutResult on each call, and no HTTP status is set
			// here.
			res.getWriter().print(new ObjectMapper().writeValueAsString(or));

			res.getWriter().flush();

		} catch (IOException e) {
			log.error(e.getMessage(), e);
		}

	}

}
