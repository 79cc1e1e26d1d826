/*
 * Authenticates each request from its login token before the rest of the security chain runs. The
 * token comes from the LT cookie, or from the token header when there is no cookie. Its claims are
 * parsed with the service's public key and checked against the revocation map and the app checks.
 * The encrypted subject and userId are then decrypted into a LoginUser. That user goes into the
 * security context as either a CustomLoginAuthentication or a username/password token, with the
 * claims as details. In cookie output mode, a token close to expiry is renewed on the response.
 * Failures are only logged, and the request always continues down the chain.
 */
package org.velsavan.security.browser.loginedtoken;

import io.jsonwebtoken.Claims;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;
import org.velsavan.frame.global.AppProperty;
import org.velsavan.frame.global.Global;
import org.velsavan.frame.util.CookieUtil;
import org.velsavan.frame.util.JsonUtil;
import org.velsavan.frame.util.JwtUtil;
import org.velsavan.modules.loginedtoken.ILoginedTokenService;
import org.velsavan.security.browser.custom.customlogin.CustomLoginAuthentication;
import org.velsavan.security.browser.custom.customlogin.dic.LoginType;
import org.velsavan.security.custom.login.domain.model.LoginUser;

@Component
@ConditionalOnProperty(name = "app.http.session", havingValue = "false", matchIfMissing = false)
public class LoginedTokenFilter extends OncePerRequestFilter {
    private final static Logger log = LoggerFactory.getLogger(LoginedTokenFilter.class);
    @Autowired
    private AppProperty ap;
    @Autowired
    private ILoginedTokenService loginedTokenService;

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain) throws ServletException, IOException {

        String userName = null;
        String jwt = null;
        boolean isInvalid = false;
        try {
            // 从令牌中获取用户信息
            Cookie cookie = CookieUtil.getCookie(request, "LT");
            if (cookie != null) {
                jwt = cookie.getValue();
            } else {
                jwt = request.getHeader("token");
            }
            if (jwt != null) {
                // Any exception from parsing is caught below, and the request then stays
                // unauthenticated.
                Claims claims = JwtUtil.extractAllClaims(jwt, loginedTokenService.getPuk());
                if (claims != null) {
                    isInvalid = loginedTokenService.checkLoginedTokenInvalid(claims);
                    if (!isInvalid) {
                        // The subject is stored encrypted. It is decrypted and written back into
                        // the claims, so code that later reads these claims sees the plain user
                        // name.
                        userName = loginedTokenService.decrypt(claims.getSubject());
                        claims.setSubject(userName);
                        Date expiration = claims.getExpiration();
                        // A token whose expiry is exactly now still passes, because only a
                        // strictly earlier expiry is rejected.
                        if (!expiration.before(new Date())) {
                            // An authentication already placed in the context earlier is kept; the
                            // token only fills an empty context.
                            if (userName != null && SecurityContextHolder.getContext().getAuthentication() == null) {
                                // details holds a copy of every claim, plus the Claims object
                                // itself under loginedTokenClaims.
                                Map<String, Object> details = new HashMap<>(claims);
                                details.put("loginedTokenClaims", claims);
                                //userId 解密
                                String userId = loginedTokenService.decrypt(details.get("userId").toString());
                                LoginUser loginUser = new LoginUser().setUsername(userName);
                                String name = details.get("name").toString();
                                loginUser.setName(name);
                                loginUser.setId(userId);
                                loginUser.setLoginName(userName);
                                details.put("userId", userId);
                                // Absent claims stay null instead of becoming the text "null",
                                // which String.valueOf would produce.
                                String ssoSign = claims.get("ssoSign") == null ? null : String.valueOf(claims.get("ssoSign"));
                                String loginedSeq = claims.get("loginedSeq") == null ? null : String.valueOf(claims.get("loginedSeq"));
                                UserTokenKey userTokenKey = new UserTokenKey()
                                        .setUserId(userId)
                                        .setUserName(userName)
                                        .setLoginedSeq(loginedSeq)
                                        .setSsoSign(ssoSign);
                                // The user key is stored as JSON text under the service's constant
                                // details key.
                                details.put(LoginedTokenService.Authentication_LoginedToken_UserTokenKey, JsonUtil.obj2Json(userTokenKey));
                                // Custom-login tokens must carry a customLoginType claim naming a
                                // LoginType constant, such as tenantLogin. An unknown or missing
                                // name throws before the context is set, so the request stays
                                // unauthenticated.
                                if ("customLogin".equals(claims.get("loginType"))) {
                                    CustomLoginAuthentication ct = new CustomLoginAuthentication(
                                            LoginType.valueOf(claims.get("customLoginType").toString())
                                            , loginUser
                                            , details
                                            , new ArrayList<>()
                                    );
                                    SecurityContextHolder.getContext().setAuthentication(ct);
                                } else {
                                    UsernamePasswordAuthenticationToken usernamePasswordAuthenticationToken = new UsernamePasswordAuthenticationToken(loginUser, null, null);
                                    usernamePasswordAuthenticationToken.setDetails(details);
                                    SecurityContextHolder.getContext().setAuthentication(usernamePasswordAuthenticationToken);
                                }

                                if ("cookie".equals(Global.ap.getHttp().getLoginedTokenOutput())) {
                                    //用户每次访问cookie方式都去检验token过期 如果 有Refresh_Token 的 Cookie 说明正常刷新了token 可以不用加cookie方式刷新
                                    Cookie cookie_refresh = CookieUtil.getCookie(request, "LTR");
                                    // LTR is set with path /Service/LT/R, so browsers send it only
                                    // on refresh calls. On ordinary requests this cookie is
                                    // normally absent, and the renewal check runs.
                                    if (cookie_refresh == null && ap.getHttp() != null) {
                                        int beforeMillisecond = ap.getHttp().getCheck_loginedToken_reserve_time();
                                        // Renews once the expiry falls inside the reserve window.
                                        // With a reserve of 300000 ms and 4 minutes left, expiry
                                        // minus 5 minutes is already past, so new cookies are
                                        // written. With 10 minutes left, nothing happens.
                                        if (new Date(expiration.getTime() - beforeMillisecond).before(new Date())) {
                                            // The subject was replaced by the plain name above, so
                                            // it is encrypted again before reuse. The old claims,
                                            // including loginedSeq, are passed on to the new
                                            // token.
                                            loginedTokenService.createTokens_addCookie(response, userId, loginedTokenService.encrypt(claims.getSubject()), claims);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Parse, decrypt, enum and lookup failures are all logged at warn level; the request
            // is not rejected here.
            log.warn("loginedToken不正确", e);
        }
        // Always reached, so requests without a valid token still continue, and later security
        // rules decide access.
        chain.doFilter(request, response);
    }

    /**
     * Fluent holder of the user id, name, login sequence and SSO sign for one login; each setter
     * returns this for chaining. The filter serializes it into the authentication details.
     */
    public static class UserTokenKey {

        private String userId;
        private String userName;
        private String loginedSeq;
        private String ssoSign;

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getLoginedSeq() {
            return loginedSeq;
        }

        public String getSsoSign() {
            return ssoSign;
        }

        public UserTokenKey setUserId(final String userId) {
            this.userId = userId;
            return this;
        }

        public UserTokenKey setUserName(final String userName) {
            this.userName = userName;
            return this;
        }

        public UserTokenKey setLoginedSeq(final String loginedSeq) {
            this.loginedSeq = loginedSeq;
            return this;
        }

        public UserTokenKey setSsoSign(final String ssoSign) {
            this.ssoSign = ssoSign;
            return this;
        }

    }

}
