/*
 * Runs pluggable logins and logouts inside the Spring Security filter chain. A POST whose URI
 * matches a URL pattern published by an ICustomLogin is parsed as multipart when needed. It is
 * then turned into a CustomLoginAuthenticationToken that carries that implementation's declared
 * parameters and files, and the AuthenticationManager authenticates it. On logout, logout decides
 * whether the authentication needs handling, runs the matching ICustomLogout implementations and
 * expires the registry session. onLogoutSuccess, on the same thread, then picks up the shared
 * OutResult through a ThreadLocal, runs the success hooks, revokes the logined token in token mode
 * and writes the result as JSON.
 */
package org.velsavan.security.browser.custom.customlogin;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.security.Principal;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.EnumUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.authentication.AuthenticationServiceException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.session.SessionInformation;
import org.springframework.security.core.session.SessionRegistry;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.web.authentication.AbstractAuthenticationProcessingFilter;
import org.springframework.security.web.authentication.logout.LogoutHandler;
import org.springframework.security.web.authentication.logout.LogoutSuccessHandler;
import org.springframework.security.web.util.matcher.AntPathRequestMatcher;
import org.springframework.util.AntPathMatcher;
import org.springframework.util.Assert;
import org.springframework.util.PathMatcher;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.multipart.MultipartResolver;
import org.springframework.web.multipart.support.StandardMultipartHttpServletRequest;
import org.velsavan.frame.base.domain.obj.OutResult;
import org.velsavan.frame.global.AppProperty;
import org.velsavan.frame.global.LogConfig;
import org.velsavan.modules.loginedtoken.ILoginedTokenService;
import org.velsavan.security.browser.authentication.IAuthenticationService;
import org.velsavan.security.browser.custom.customlogin.dic.LoginType;
import org.velsavan.security.browser.loginedtoken.InvalidLoginedTokenMap;

public class CustomLoginFilter extends AbstractAuthenticationProcessingFilter implements LogoutHandler,LogoutSuccessHandler {
	private static final Logger log = LoggerFactory.getLogger(CustomLoginFilter.class);
	/**
	 * When true, attemptAuthentication rejects any other method; requiresAuthentication only ever
	 * passes POST, whatever this flag says.
	 */
	private boolean postOnly = true;//仅仅处理post请求
	/**
	 * Login implementations keyed by bean name; they supply both the URL patterns and the handler
	 * for each loginType, and attemptAuthentication fails when this is null.
	 */
	private Map<String, ICustomLogin> clMap;
	/**
	 * Logout implementations; both logout phases iterate this whenever a logout needs handling, so
	 * it must be set for that case.
	 */
	private Map<String, ICustomLogout> cloMap;
	private MultipartResolver multipartResolver;
	private AppProperty ap;
	private SessionRegistry sessionRegistry;
	private IAuthenticationService authenticationService;
	private ILoginedTokenService loginedTokenService;
	private PathMatcher matcher = new AntPathMatcher();

	/**
	 * The matcher passed up goes to the parent, but the overridden requiresAuthentication decides
	 * on its own patterns.
	 */
	public CustomLoginFilter() {
		super(new AntPathRequestMatcher("/Login/customLogin", "POST"));
	}
	public CustomLoginFilter(String url) {
		super(new AntPathRequestMatcher(url,"POST"));
	}
	/**
	 * logout调用后,记录状态
	 */
	private ThreadLocal<OutResult> logoutOrtl = new ThreadLocal<OutResult>();
	/**
	 * logout调用后,记录logout状态的key
	 */
	private static final String LogoutNeedDealKey = "logoutNeedDeal";

	/**
	 * clMap中各ICustomLogin支持的登录url，首次使用时初始化
	 */
	private static volatile HashSet<String> urlHashSet = null;
	
	/**
	 * 过滤请求
	 * 
	 * @param request
	 * @param response
	 * @return
	 */
	@Override
	protected boolean requiresAuthentication(HttpServletRequest request,HttpServletResponse response) {
		// The set is static, so it is built once from the clMap of whichever filter instance gets
		// here first and then shared by every instance; later changes to clMap are not picked up.
		if (urlHashSet == null) {
		    // Filled before it is published, so a concurrent request never sees a half-built set.
		    HashSet<String> tmpHashSet = new HashSet<String>();
		    if (this.clMap != null) {
		        clMap.forEach((k, v) -> {
		            Map<String, String> tmpMap = v.supportsLoginUrl();
                    if (tmpMap != null) {
		                // Only the URL keys are kept here; the mapped loginType is looked up again
		                // per request below.
		                tmpMap.forEach((url, type) -> {
                            tmpHashSet.add(url);
                        });

                    }
                });
		    }
		    urlHashSet = tmpHashSet;
        }

		String url = request.getRequestURI();
		// The URI includes any context path, so patterns must include it too.
		if ("POST".equals(request.getMethod().toUpperCase())) {
			Iterator<String> ir = urlHashSet.iterator();
			while (ir.hasNext()) {
				String matchUrl = ir.next();
				boolean result = this.matcher.match(matchUrl, url);
				if(result){
					this.clMap.forEach((k,v) -> {
						Map<String,String> loginUrlMap = v.supportsLoginUrl();
						if(loginUrlMap != null && loginUrlMap.get(url) != null){
							request.setAttribute("loginType", loginUrlMap.get(url));
						}
					});
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 根据loginType找到对应的ICustomLogin进行验证 父类AbstractAuthenticationProcessingFilter中方法进行了重写
	 * 
	 * @param request
	 * @param response
	 * @return Authentication
	 * @throws AuthenticationException
	 */
	@Override
	public Authentication attemptAuthentication(HttpServletRequest request,HttpServletResponse response) throws AuthenticationException {
		
		// 为post才行
		if (postOnly && !request.getMethod().equals("POST")) {
			throw new AuthenticationServiceException("Authentication method not supported: " + request.getMethod());
		}
		
		// 获得请求中的loginType，优先取request属性
		String strLoginType = request.getAttribute("loginType")==null? request.getParameter("loginType") : (String) request.getAttribute("loginType");

		Map<String, String> paramMap = new HashMap<>();
		Map<String, MultipartFile> fileMap = new HashMap<>();

		// A null or unknown name gives null, which the check further down reports as an
		// authentication failure.
		LoginType loginType = EnumUtils.getEnum(LoginType.class, strLoginType);
		// A missing http section counts as session mode. The two attributes are cleared before
		// each attempt, even one that fails below, and getSession() creates a session when none
		// exists.
		if(this.ap.getHttp()==null||this.ap.getHttp().isSession()){
			HttpSession session = request.getSession();
			if(session!=null){
				session.removeAttribute("$SSO_SessionId_Session");
				session.removeAttribute("$User_Tokens_Session");
			}
		}
		
		if (loginType != null) {
			ICustomLogin cl = null;
			if(this.clMap != null){
				// The first implementation in map iteration order whose supportsLoginType equals
				// the requested type wins; == is exact for enum constants.
				for (Map.Entry<String, ICustomLogin> entry : this.clMap.entrySet()) {
					if(entry.getValue().supportsLoginType()!=null&&entry.getValue().supportsLoginType()==loginType){
						cl = entry.getValue();
						log.debug(LogConfig.Marker_CustomLogin, "找到与 loginType 匹配的 ICustomLogin，loginType 为 {}，ICustomLogin 为 {}", loginType,entry.getKey());
						break;
					}
				}
			}else{
				String errorMsg = "clMap为null，检查是否存在ICustomLogin的实现类";
				log.debug(LogConfig.Marker_CustomLogin, errorMsg);
				throw new AuthenticationServiceException(errorMsg);
			}
			
			if(cl==null){
				log.debug(LogConfig.Marker_CustomLogin, "未找到与 loginType 匹配的ICustomLogin，loginType为 {}", loginType);
				throw new AuthenticationServiceException("未找到与 loginType 匹配的ICustomLogin，loginType为:" + loginType);
			}
				
			
			// Every declared name gets an entry, holding null when the request lacks that
			// parameter.
			for (String str : cl.getParameters()) {
				paramMap.put(str, request.getParameter(str));
			}
			// Files are read only from a StandardMultipartHttpServletRequest, such as doFilter
			// passes on after multipart resolution; otherwise fileMap stays empty.
			if (request instanceof StandardMultipartHttpServletRequest) {
				StandardMultipartHttpServletRequest mulReq = (StandardMultipartHttpServletRequest) request;
				for (String str : cl.getFiles()) {
					fileMap.put(str, mulReq.getFile(str));
				}
			}

			CustomLoginAuthenticationToken ct = new CustomLoginAuthenticationToken(loginType, paramMap, fileMap, cl,request);
			
			// An AuthenticationManager must have been set by now; the provider that accepts this
			// token type does the real credential check.
			return this.getAuthenticationManager().authenticate(ct);
		}
		
		log.debug(LogConfig.Marker_CustomLogin, "loginType 为 null");
		throw new AuthenticationServiceException("loginType 为 null");
	}

	@Override
	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
		
		// Multipart parsing happens before the parent's doFilter so attemptAuthentication can read
		// files; the parent calls requiresAuthentication again on the wrapped request.
		if (this.requiresAuthentication((HttpServletRequest)req,(HttpServletResponse)res)){
			boolean isDeal = false;
			if(multipartResolver!=null&&req instanceof HttpServletRequest){
				HttpServletRequest processedRequest = (HttpServletRequest) req;
				if(multipartResolver.isMultipart(processedRequest)){
					req = multipartResolver.resolveMultipart(processedRequest);
					// isDeal stops the request from being filtered a second time below, and
					// cleanupMultipart in finally releases the parsed parts even when
					// authentication throws.
					try{
						isDeal = true;
						super.doFilter(req, res, chain);
					}finally{
						multipartResolver.cleanupMultipart((MultipartHttpServletRequest)req);
					}
				}
			}
			if(!isDeal)
				super.doFilter(req, res, chain);
		}else{
			super.doFilter(req, res, chain);
		}
	}
	
	public CustomLoginFilter setAuthenticationService(IAuthenticationService authenticationService){
		this.authenticationService = authenticationService;
		return this;
	}

	public void setPostOnly(boolean postOnly) {
		this.postOnly = postOnly;
	}
	
	/**
	 * clMap is read at the first request to build the shared URL set, so it must be set before
	 * traffic arrives.
	 */
	public void setClMap(Map<String, ICustomLogin> clMap) {
		this.clMap = clMap;
	}

	public CustomLoginFilter setCloMap(Map<String, ICustomLogout> cloMap) {
		this.cloMap = cloMap;
		return this;
	}

	public CustomLoginFilter setSessionRegistry(SessionRegistry sessionRegistry){
		this.sessionRegistry = sessionRegistry;
		return this;
	}

	public CustomLoginFilter setLoginedTokenService(ILoginedTokenService loginedTokenService){
		this.loginedTokenService = loginedTokenService;
		return this;
	}

	public void setMultipartResolver(MultipartResolver multipartResolver){
		this.multipartResolver = multipartResolver;
	}
	
	/**
	 * Lets the factory find filters created before an AuthenticationManager was available.
	 */
	public boolean checkAuthenticationManager(){
		return this.getAuthenticationManager() != null;
	}
	
	@Override
	public void logout(HttpServletRequest request, HttpServletResponse response, Authentication authentication) {
		// With no authentication, the custom logout URI (exact, case-insensitive, including any
		// context path) resolves it from the request through authenticationService. That service
		// must then be set, or Assert throws IllegalArgumentException.
		if(authentication==null&&"/api/frame/Login/customLogout".equalsIgnoreCase(request.getRequestURI())){
			Assert.notNull(this.authenticationService, "authenticationService 不允许为null");
			authentication = this.authenticationService.getAuthenticationFromRequest(request);
		}
		  
    	if(authentication!=null){
    		OutResult or = new OutResult();
    		// Kept per thread so onLogoutSuccess, on the same request thread, reuses this
    		// OutResult and its flag.
    		this.logoutOrtl.set(or);
    		
    		boolean blnNeedDeal = false;
    		SessionInformation si = null;
    		String sessionId=null;
    		
    		if(ap.getHttp()==null||ap.getHttp().isSession()){
    			// A custom login is always handled, since the flag is set unconditionally after
    			// the lookup; the lookup only finds the registry entry to expire.
    			if(authentication instanceof CustomLoginAuthentication){
    				HttpSession httpSession = request==null? null : request.getSession();
    				if(httpSession != null){
    					sessionId = httpSession.getId();
    					si = sessionRegistry.getSessionInformation(sessionId);
    					if(si != null){
    						blnNeedDeal = true;
    					}
    				}
    				blnNeedDeal = true;
    			}else{
    				// Other authentication types name their session through the SSO_SessionId
    				// parameter. It is handled only when isSessionOf ties that session to the same
    				// principal.
    				sessionId = request.getParameter("SSO_SessionId");
    				si = sessionRegistry.getSessionInformation(sessionId);
    				if(si != null && !this.isSessionOf(si, authentication)){
    					si = null;
    				}
    				if(si != null){
    					blnNeedDeal = true;
    				}
    			}
    		}else{
    			// Token mode has no registry entry, so only custom logins are handled.
    			if(authentication instanceof CustomLoginAuthentication){
    				blnNeedDeal = true;
    			}
    		}
    		
    		or.addData(LogoutNeedDealKey, blnNeedDeal);
    		
    		if(blnNeedDeal){
    			//由匹配的ICustomLogout执行logout方法
    			for (Map.Entry<String, ICustomLogout> entry : this.cloMap.entrySet()) {
    				if(entry.getValue().isSupportsAuthentication(authentication)){
    					if(authentication instanceof CustomLoginAuthentication){
    						CustomLoginAuthentication clat = (CustomLoginAuthentication) authentication;
    						if(entry.getValue().supportsLoginType()!=null&&entry.getValue().supportsLoginType()==clat.getLoginType()){
    							ICustomLogout clo = entry.getValue();
    							log.debug(LogConfig.Marker_CustomLogin, "找到与 loginType 匹配的 ICustomLogout，loginType 为 {}，ICustomLogout 为 {}", clat.getLoginType(), entry.getKey());
    							clo.logout(or, request, response, authentication);
    						}
    					}else{
    						ICustomLogout clo = entry.getValue();
    						log.debug(LogConfig.Marker_CustomLogin, "找到进行OAuth2Authentication处理的 ICustomLogout： {}", entry.getKey());
    						clo.logout(or, request, response, authentication);
    					}
    				}
    			}
    			// The session is marked expired and dropped from the registry only after every
    			// handler has run.
    			if(si!=null){
    				si.expireNow();
    				sessionRegistry.removeSessionInformation(sessionId);
    			}
    		}
    	}		
	}

	@Override
	public void onLogoutSuccess(HttpServletRequest request,HttpServletResponse response, Authentication authentication) throws IOException, ServletException {
		if(authentication==null&&"/api/frame/Login/customLogout".equalsIgnoreCase(request.getRequestURI())){
			Assert.notNull(this.authenticationService, "authenticationService 不允许为null");
			authentication = this.authenticationService.getAuthenticationFromRequest(request);
		}
		
		if(authentication!=null){
			// Requires logout to have run on this thread with an authentication. The flag is
			// removed so it stays out of the JSON, and the ThreadLocal is cleared so a pooled
			// thread does not carry it into a later request.
			OutResult or = this.logoutOrtl.get();
			boolean blnNeedDeal = (boolean) or.getData(LogoutNeedDealKey);
			or.removeData(LogoutNeedDealKey);
			this.logoutOrtl.remove();
			
			if(blnNeedDeal){
				//由匹配的ICustomLogout执行onLogoutSuccess方法
				for (Map.Entry<String, ICustomLogout> entry : this.cloMap.entrySet()) {
					if(entry.getValue().isSupportsAuthentication(authentication)){
						if(authentication instanceof CustomLoginAuthentication){
							CustomLoginAuthentication clat = (CustomLoginAuthentication) authentication;
							if(entry.getValue().supportsLoginType()!=null&&entry.getValue().supportsLoginType()==clat.getLoginType()){
								ICustomLogout clo = entry.getValue();
								log.debug(LogConfig.Marker_CustomLogin, "找到与 loginType 匹配的 ICustomLogout，loginType 为 {}，ICustomLogout 为 {}", clat.getLoginType(), entry.getKey());
								clo.onLogoutSuccess(or, request, response, authentication);
							}
						}else{
							ICustomLogout clo = entry.getValue();
							log.debug(LogConfig.Marker_CustomLogin, "找到进行OAuth2Authentication处理的 ICustomLogout： {}", entry.getKey());
							clo.onLogoutSuccess(or, request, response, authentication);
						}
					}
				}
				
				//添加logoutUrl(退出后跳转的路径)
				if (ap!=null&&ap.getConfig()!=null&&ap.getConfig().logoutUrl()!=null&&!"".equals(ap.getConfig().logoutUrl())) {
					or.addData("logoutUrl", ap.getConfig().logoutUrl());
				}
			}
			
			// Token mode: the cookie is removed and the token's loginedSeq is banned until now
			// plus the refresh timeout, read as milliseconds; with 1800000 the ban ends 30 minutes
			// after logout.
			if(ap.getHttp()!=null&&!ap.getHttp().isSession()){
				this.loginedTokenService.removeCookie_LoginedToken(response);
				
				//放到禁用列表里
				if(authentication.getDetails() instanceof Map){
					@SuppressWarnings("rawtypes")
					Map map = (Map) authentication.getDetails();
					// A missing or null loginedSeq skips the ban; other values are stored in
					// string form.
					String loginedSeq = map.get("loginedSeq")==null? null : String.valueOf(map.get("loginedSeq"));
					Date expDate = new Date(new Date().getTime()+this.ap.getHttp().getLoginedToken_Refresh_Timeout());
					if(loginedSeq!=null) InvalidLoginedTokenMap.putByExpDate(loginedSeq,expDate);
				}
			}
			
			this.responseOutResult(response, or);
		}else{
			// Even without an authentication an empty OutResult is written, so the client always
			// gets a JSON body.
			OutResult or = new OutResult();
			this.responseOutResult(response, or);
		}
	}
	
	/**
	 * Matches when the stored principal equals the authentication's principal, or else when the
	 * names agree. A stored UserDetails with username u1 matches any authentication whose
	 * getName() is u1, and a null stored principal never matches.
	 */
	private boolean isSessionOf(SessionInformation si, Authentication authentication){
		Object p = si.getPrincipal();
		if(p == null){
			return false;
		}
		if(p.equals(authentication.getPrincipal())){
			return true;
		}
		String name = p instanceof UserDetails ? ((UserDetails) p).getUsername()
				: (p instanceof Principal ? ((Principal) p).getName() : p.toString());
		return name != null && name.equals(authentication.getName());
	}
	
	/**
	 * A new ObjectMapper is built per call, and an IOException is logged without being rethrown,
	 * so a broken connection does not fail the logout.
	 */
	private void responseOutResult(HttpServletResponse res ,OutResult or){
		res.setContentType("application/json;charset=UTF-8");
        try {
        	res.getWriter().print(new ObjectMapper().writeValueAsString(or));
			res.getWriter().flush();
		} catch (IOException e) {
			log.error(e.getMessage(),e);
		}
	}

	/**
	 * Must be set before any request, because attemptAuthentication, logout and onLogoutSuccess
	 * all read it.
	 */
	public CustomLoginFilter setAppProperty(AppProperty ap) {
		this.ap = ap;
		return this;
	}

}
