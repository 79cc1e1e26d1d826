/*
 * Builds CustomLoginFilter instances wired with the container's login and logout implementations,
 * result handlers, multipart resolver, session registry, token service and AppProperty. Creation
 * runs under a lock on a fixed key. Every filter it creates is remembered, so a later call that
 * supplies an AuthenticationManager also gives it to earlier filters created without one. Each
 * filter gets its own freshly built session strategy chain.
 */
package org.velsavan.security.browser.custom.customlogin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.core.session.SessionRegistry;
import org.springframework.security.web.authentication.session.ChangeSessionIdAuthenticationStrategy;
import org.springframework.security.web.authentication.session.CompositeSessionAuthenticationStrategy;
import org.springframework.security.web.authentication.session.ConcurrentSessionControlAuthenticationStrategy;
import org.springframework.security.web.authentication.session.RegisterSessionAuthenticationStrategy;
import org.springframework.security.web.authentication.session.SessionAuthenticationStrategy;
import org.springframework.stereotype.Component;
import org.springframework.web.multipart.support.StandardServletMultipartResolver;
import org.velsavan.frame.func.blocking.Blocking;
import org.velsavan.frame.global.AppProperty;
import org.velsavan.modules.loginedtoken.ILoginedTokenService;
import org.velsavan.security.browser.authentication.IAuthenticationService;
import org.velsavan.security.browser.authentication.LoginAuthenctiationFailureHandlerConfig;
import org.velsavan.security.browser.authentication.LoginAuthenticationSuccessHandlerConfig;

@Component
public class CustomLoginFilterFactory {
	@Autowired
	protected LoginAuthenticationSuccessHandlerConfig loginAuthenticationSuccessHandler;
	@Autowired
	protected LoginAuthenctiationFailureHandlerConfig loginAuthenticationFailureHandler;
	/**
	 * Optional beans: when none exist, these fields stay null and the filters receive null.
	 */
	@Autowired(required = false)
	private Map<String, ICustomLogin> clMap;
	@Autowired(required = false)
	private Map<String, ICustomLogout> cloMap;
	@Resource(name="multipartResolver")
	private StandardServletMultipartResolver multipartResolver;
	@Autowired
	private SessionRegistry sessionRegistry;
	@Autowired(required = false)
	private IAuthenticationService authenticationService;
	@Autowired
	private AppProperty ap;
	@Autowired(required = false)
	private ILoginedTokenService loginedTokenService;
	
	/**
	 * Holds filters from every call and is changed only under the lock, so a later manager can be
	 * filled into them.
	 */
	private List<CustomLoginFilter> clFilters = new ArrayList<CustomLoginFilter>();
	
	/**
	 * Static, so the lock is shared by all factory instances; lock and unlock must use the same
	 * key.
	 */
	private static Blocking b = new Blocking();

	public CustomLoginFilter createCustomLoginFilter(String url,AuthenticationManager authenticationManager) {
		String str = "CustomLoginFilte Creating";
		CustomLoginFilter clFilter = null;
		try {
			b.lock(str);
			// A null url selects the no-argument constructor and its default POST matcher.
			if(url == null){
				clFilter = new CustomLoginFilter();
			}else{
				clFilter = new CustomLoginFilter(url);
			}
			clFilter.setAuthenticationSuccessHandler(this.loginAuthenticationSuccessHandler);
			clFilter.setAuthenticationFailureHandler(this.loginAuthenticationFailureHandler);
			clFilter.setClMap(this.clMap);
			clFilter.setCloMap(this.cloMap);
			clFilter.setMultipartResolver(this.multipartResolver);
			clFilter.setSessionAuthenticationStrategy(this.getSessionStrategy());
			clFilter.setAppProperty(this.ap);
			clFilter.setSessionRegistry(this.sessionRegistry);
			clFilter.setAuthenticationService(this.authenticationService);
			clFilter.setLoginedTokenService(this.loginedTokenService);
			this.clFilters.add(clFilter);

			//给新生成的过滤器设置authenticationManager
			if(authenticationManager!=null){
				clFilter.setAuthenticationManager(authenticationManager);
				//为未配置authenticationManager的过滤器，配置authenticationManager
				for(CustomLoginFilter clf : this.clFilters){
					if(!clf.checkAuthenticationManager()){
						clf.setAuthenticationManager(authenticationManager);
					}
				}
			}

		} finally {
			b.unlock(str);
		}
		return clFilter;
    }

	/**
	 * A new chain per filter. Concurrent-session control first checks the user's sessions in the
	 * registry. The session id is then changed against fixation, and the new id is registered
	 * last, so the registry holds the id the client keeps.
	 */
	private CompositeSessionAuthenticationStrategy getSessionStrategy(){
		// 会话冲突处理策略
		// session创建 改变sessionId注册到内部
		List<SessionAuthenticationStrategy> delegateStrategies = new ArrayList<SessionAuthenticationStrategy>();
		delegateStrategies.add(new ConcurrentSessionControlAuthenticationStrategy(this.sessionRegistry));
		delegateStrategies.add(new ChangeSessionIdAuthenticationStrategy());
		delegateStrategies.add(new RegisterSessionAuthenticationStrategy(this.sessionRegistry));
		return new CompositeSessionAuthenticationStrategy(delegateStrategies);
	}
	
	
	
}
