/*
 * Holds settings bound by Spring Boot from properties under the app prefix, grouped into nested
 * classes that mirror sub-keys. The groups are config, security (with token, JWT key, resource
 * server and authorization server), feign, http, on-off switches and license. Every setter stores
 * its argument and returns its own object so calls can chain. Only onOff and some scalar fields
 * start with values. The other groups stay null until configured, so callers must check them.
 */
package org.velsavan.frame.global;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;
import org.velsavan.frame.func.encrypt.rsa.RsaUtil;

@ConfigurationProperties(prefix = "app")
@Configuration
public class AppProperty {
	
	/**
	 * Null unless app.config entries are bound, so callers check it before calling logoutUrl().
	 */
	private Config config; 
    private Security security; 
    /**
     * Plain String with no default; null when app.password is absent.
     */
    private String password;
    /**
     * Defaults to true, so only an explicit false turns it off.
     */
    private boolean useFilter = true; 
    private Feign feign;
    private Http http;
    /**
     * Created eagerly, unlike the other groups, so getOnOff() is non-null unless setOnOff(null) is
     * called.
     */
    private OnOff onOff = new OnOff();
    /**
     * The license defaults live on the nested class, but this reference itself starts null.
     */
    private License license;

    /**
     * Getters return the stored objects themselves, so changes made through them change this bean.
     */
    public Config getConfig() { return config; }
    public Security getSecurity() { return security; }
    public String getPassword() { return password; }
    public boolean isUseFilter() { return useFilter; }
    public Feign getFeign() { return feign; }
    public Http getHttp() { return http; }
    public OnOff getOnOff() { return onOff;	}
    public License getLicense() { return license; }

    
    /**
     * Each setter assigns and returns this AppProperty, so calls chain, as in
     * setPassword(p).setUseFilter(false).
     */
    public AppProperty setConfig(final Config config) {
		this.config = config;
		return this;
	}
	public AppProperty setSecurity(final Security security) {
		this.security = security;
		return this;
	}
	public AppProperty setPassword(final String password) {
		this.password = password;
		return this;
	}
	public AppProperty setUseFilter(final boolean useFilter) {
		this.useFilter = useFilter;
		return this;
	}
	public AppProperty setFeign(final Feign feign) {
		this.feign = feign;
		return this;
	}
	public AppProperty setHttp(final Http http) {
		this.http = http;
		return this;
	}
	public AppProperty setOnOff(final OnOff onOff) {
		this.onOff = onOff;
		return this;
	}
	public AppProperty setLicense(final License license) {
		this.license = license;
		return this;
	}




	/**
	 * checkDevState defaults to false and reserveDaysExpiredEarlyWarning to 30 unless overridden.
	 */
	public static class License {
		private boolean checkDevState;
		/**
		 * Default 30; it is an int, so a configured value must fit in 32 bits.
		 */
		private int reserveDaysExpiredEarlyWarning = 30;

		public boolean isCheckDevState() { return checkDevState;	}
		public int getReserveDaysExpiredEarlyWarning() { return reserveDaysExpiredEarlyWarning;	}

		
		public License setCheckDevState(final boolean checkDevState) {
			this.checkDevState = checkDevState;
			return this;
		}
		public License setReserveDaysExpiredEarlyWarning(final int reserveDaysExpiredEarlyWarning) {
			this.reserveDaysExpiredEarlyWarning = reserveDaysExpiredEarlyWarning;
			return this;
		}
	}

	/**
	 * Both switches are false unless set.
	 */
	public static class OnOff {
		private boolean showBeanValidationMsg = false;
		private boolean beanValidationMsg_Json = false;

		public boolean isShowBeanValidationMsg() {
			return showBeanValidationMsg;
		}

		public boolean isBeanValidationMsg_Json() {
			return beanValidationMsg_Json;
		}

		
		public OnOff setShowBeanValidationMsg(final boolean showBeanValidationMsg) {
			this.showBeanValidationMsg = showBeanValidationMsg;
			return this;
		}
		public OnOff setBeanValidationMsg_Json(final boolean beanValidationMsg_Json) {
			this.beanValidationMsg_Json = beanValidationMsg_Json;
			return this;
		}
		
	}

	/**
	 * Defaults: session true, the three int timers 0, loginedTokenOutput "cookie" and
	 * loginedTokenPuk null.
	 */
	public static class Http {
		private boolean session = true;
		private int loginedTokenTimeout = 0;
		private int loginedToken_Refresh_Timeout = 0;
		private int check_loginedToken_reserve_time = 0;
		private String loginedTokenPuk;
		/**
		 * Default "cookie"; any other string is stored as given, with no check here.
		 */
		private String loginedTokenOutput = "cookie";

		public boolean isSession() { return session; }
		public int getLoginedTokenTimeout() { return loginedTokenTimeout; }
		public int getLoginedToken_Refresh_Timeout() { return loginedToken_Refresh_Timeout; }
		public int getCheck_loginedToken_reserve_time() { return check_loginedToken_reserve_time; }
		public String getLoginedTokenPuk() { return loginedTokenPuk; }
		public String getLoginedTokenOutput() { return loginedTokenOutput; }

		
		public Http setSession(final boolean session) {
			this.session = session;
			return this;
		}
		public Http setLoginedTokenTimeout(final int loginedTokenTimeout) {
			this.loginedTokenTimeout = loginedTokenTimeout;
			return this;
		}
		public Http setLoginedToken_Refresh_Timeout(final int loginedToken_Refresh_Timeout) {
			this.loginedToken_Refresh_Timeout = loginedToken_Refresh_Timeout;
			return this;
		}
		public Http setCheck_loginedToken_reserve_time(final int check_loginedToken_reserve_time) {
			this.check_loginedToken_reserve_time = check_loginedToken_reserve_time;
			return this;
		}
		public Http setLoginedTokenPuk(final String loginedTokenPuk) {
			this.loginedTokenPuk = loginedTokenPuk;
			return this;
		}
		public Http setLoginedTokenOutput(final String loginedTokenOutput) {
			this.loginedTokenOutput = loginedTokenOutput;
			return this;
		}
		
	}

	/**
	 * All three flags are false by Java default.
	 */
	public static class Feign {
		private boolean enableDicServer;
		private boolean enableDicClient;
		private boolean enableCustomLoginServer;

		public boolean isEnableDicServer() { return enableDicServer; }
		public boolean isEnableDicClient() { return enableDicClient; }
		public boolean isEnableCustomLoginServer() { return enableCustomLoginServer;	}

		
		public Feign setEnableDicServer(final boolean enableDicServer) {
			this.enableDicServer = enableDicServer;
			return this;
		}
		public Feign setEnableDicClient(final boolean enableDicClient) {
			this.enableDicClient = enableDicClient;
			return this;
		}
		public Feign setEnableCustomLoginServer(final boolean enableCustomLoginServer) {
			this.enableCustomLoginServer = enableCustomLoginServer;
			return this;
		}
		
	}

	/**
	 * Reached through Security.getToken(), and null when that group is absent.
	 */
	public static class Token {
		/**
		 * Both reserve times default to 5000 and are longs, unlike the int timers in Http.
		 */
		private long check_access_token_reserve_time = 5000; 
		private long check_refresh_token_reserve_time = 5000;
		/**
		 * Null unless bound, so callers of getJwtKey() check it.
		 */
		private JwtKey jwtKey;
		private String componentClientFile;

		public long getCheck_access_token_reserve_time() { return check_access_token_reserve_time; }
		public long getCheck_refresh_token_reserve_time() { return check_refresh_token_reserve_time; }
		public JwtKey getJwtKey() { return jwtKey; }
		public String getComponentClientFile() { return componentClientFile; }

		
		public Token setCheck_access_token_reserve_time(final long check_access_token_reserve_time) {
			this.check_access_token_reserve_time = check_access_token_reserve_time;
			return this;
		}
		public Token setCheck_refresh_token_reserve_time(final long check_refresh_token_reserve_time) {
			this.check_refresh_token_reserve_time = check_refresh_token_reserve_time;
			return this;
		}
		public Token setJwtKey(final JwtKey jwtKey) {
			this.jwtKey = jwtKey;
			return this;
		}
		public Token setComponentClientFile(final String componentClientFile) {
			this.componentClientFile = componentClientFile;
			return this;
		}

		
	}

	/**
	 * Holds the puk and prk strings as given; nothing here parses or validates them.
	 */
	public static class JwtKey {
		private String puk;
		private String prk;

		public String getPuk() { return puk; }
		public String getPrk() { return prk; }
		
		public JwtKey setPuk(final String puk) {
			this.puk = puk;
			return this;
		}
		public JwtKey setPrk(final String prk) {
			this.prk = prk;
			return this;
		}
	}

	/**
	 * Used by both ResourceServer and AuthorizationServer, each holding its own instance that
	 * stays null until bound. enable defaults to false and CA to null.
	 */
	public static class TokenDeal {
		private boolean enable = false;
		private String CA;
		/**
		 * Starts empty rather than null, so lookups work when unset; setKeyMap(null) would undo
		 * that.
		 */
		private Map<String, String> keyMap =new HashMap<>();
		
		public boolean isEnable() { return enable; }
		public String getCA() { return CA; }
		public Map<String, String> getKeyMap() { return keyMap;	}

		
		public TokenDeal setEnable(final boolean enable) {
			this.enable = enable;
			return this;
		}
		public TokenDeal setCA(final String CA) {
			this.CA = CA;
			return this;
		}
		public TokenDeal setKeyMap(final Map<String, String> keyMap) {
			this.keyMap = keyMap;
			return this;
		}
		
	}

	public static class Config {
		private Map<String, String> map;

		/**
		 * Returns null when the map is unset or lacks a logoutUrl key; otherwise it returns that
		 * key's value.
		 */
		public String logoutUrl() { return map !=null ? map.get("logoutUrl") : null; }
		public Map<String, String> getMap() { return map; }
		

		/**
		 * Replaces the whole map, so entries are not merged with an earlier one.
		 */
		public Config setMap(final Map<String, String> map) {
			this.map = map;
			return this;
		}
	}

	/**
	 * Groups login, URL filtering, key store and token settings; only loginPasswordLevel starts
	 * non-null.
	 */
	public static class Security {

		/**
		 * When unset, identifyingCode stays null rather than None.
		 */
		public enum IdentifyingCode { None, Geetest };
        /**
         * Default "level1"; the string is kept as is.
         */
        private String loginPasswordLevel = "level1";
        /**
         * No default; null when unset.
         */
        private String loginType;
		/**
		 * Each key maps to a list of strings, and both filter maps stay null when unset.
		 */
		private Map<String, List<String>> urlFilterMap;
		private Map<String, List<String>> urlFilterMapExclusion;
        private IdentifyingCode identifyingCode;
        /**
         * Null when unset; its shape is defined by RsaUtil.KeyStoreOpt.
         */
        private RsaUtil.KeyStoreOpt keyStoreOpt;
        private Map<String, String> tokenUrlMap;
        /**
         * Token, ResourceServer and AuthorizationServer are nested groups under security, each
         * null until bound.
         */
        private Token token;
        private ResourceServer resourceServer;
        private AuthorizationServer authorizationServer;

		public String getLoginPasswordLevel() { return loginPasswordLevel; }
		public String getLoginType() { return loginType; }
		public Map<String, List<String>> getUrlFilterMap() { return urlFilterMap; }
		public Map<String, List<String>> getUrlFilterMapExclusion() { return urlFilterMapExclusion; }
		public IdentifyingCode getIdentifyingCode() { return identifyingCode; }
		public RsaUtil.KeyStoreOpt getKeyStoreOpt() { return keyStoreOpt; }
		public Map<String, String> getTokenUrlMap() { return tokenUrlMap; }
		public Token getToken() { return token; }
		public ResourceServer getResourceServer() { return resourceServer; }
		public AuthorizationServer getAuthorizationServer() { return authorizationServer; }

		
		public Security setLoginPasswordLevel(final String loginPasswordLevel) {
			this.loginPasswordLevel = loginPasswordLevel;
			return this;
		}
		public Security setLoginType(final String loginType) {
			this.loginType = loginType;
			return this;
		}
		/**
		 * Stores the caller's map itself, so later edits to that map show here.
		 */
		public Security setUrlFilterMap(final Map<String, List<String>> urlFilterMap) {
			this.urlFilterMap = urlFilterMap;
			return this;
		}
		public Security setUrlFilterMapExclusion(final Map<String, List<String>> urlFilterMapExclusion) {
			this.urlFilterMapExclusion = urlFilterMapExclusion;
			return this;
		}
		public Security setIdentifyingCode(final IdentifyingCode identifyingCode) {
			this.identifyingCode = identifyingCode;
			return this;
		}
		public Security setKeyStoreOpt(final RsaUtil.KeyStoreOpt keyStoreOpt) {
			this.keyStoreOpt = keyStoreOpt;
			return this;
		}
		public Security setTokenUrlMap(final Map<String, String> tokenUrlMap) {
			this.tokenUrlMap = tokenUrlMap;
			return this;
		}
		public Security setToken(final Token token) {
			this.token = token;
			return this;
		}
		public Security setResourceServer(final ResourceServer resourceServer) {
			this.resourceServer = resourceServer;
			return this;
		}
		public Security setAuthorizationServer(final AuthorizationServer authorizationServer) {
			this.authorizationServer = authorizationServer;
			return this;
		}

		/**
		 * Disabled by default; tokenDeal is null until bound.
		 */
		public static class AuthorizationServer {
			private boolean enable = false;
			private TokenDeal tokenDeal;

			public boolean isEnable() {	return enable;	}
			public TokenDeal getTokenDeal() { return tokenDeal;	}

			
			public AuthorizationServer setEnable(final boolean enable) {
				this.enable = enable;
				return this;
			}
			public AuthorizationServer setTokenDeal(final TokenDeal tokenDeal) {
				this.tokenDeal = tokenDeal;
				return this;
			}
			
		}

		/**
		 * Defaults: enable false; tokenCheck_Eureka, tokenCheck_Feign and allow_CustomLogin true;
		 * urlMap and tokenDeal null.
		 */
		public static class ResourceServer {
			private boolean enable = false;
			private boolean tokenCheck_Eureka = true;
			private boolean tokenCheck_Feign = true;
			private boolean allow_CustomLogin = true; 
			private Map<String, String> urlMap;
			private TokenDeal tokenDeal;

			public boolean isEnable() { return enable; }
			public boolean isTokenCheck_Eureka() { return tokenCheck_Eureka; }
			public boolean isTokenCheck_Feign() { return tokenCheck_Feign; }
			public boolean isAllow_CustomLogin() { return allow_CustomLogin; }
			public Map<String, String> getUrlMap() { return urlMap; }
			public TokenDeal getTokenDeal() { return tokenDeal;	}

			
			public ResourceServer setEnable(final boolean enable) {
				this.enable = enable;
				return this;
			}
			public ResourceServer setTokenCheck_Eureka(final boolean tokenCheck_Eureka) {
				this.tokenCheck_Eureka = tokenCheck_Eureka;
				return this;
			}
			public ResourceServer setTokenCheck_Feign(final boolean tokenCheck_Feign) {
				this.tokenCheck_Feign = tokenCheck_Feign;
				return this;
			}
			public ResourceServer setAllow_CustomLogin(final boolean allow_CustomLogin) {
				this.allow_CustomLogin = allow_CustomLogin;
				return this;
			}
			public ResourceServer setUrlMap(final Map<String, String> urlMap) {
				this.urlMap = urlMap;
				return this;
			}
			public ResourceServer setTokenDeal(final TokenDeal tokenDeal) {
				this.tokenDeal = tokenDeal;
				return this;
			}
			
		}
	}
}
