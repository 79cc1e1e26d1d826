/*
 * Serves the two token refresh endpoints under /Service/LT. Each endpoint reads the current login
 * token from the LT cookie or the token header and checks it. On success, the service issues a
 * fresh token pair, written either as cookies or into the result body, depending on the configured
 * output mode. /R also needs a matching refresh token, while /RBT accepts an unexpired login token
 * on its own. A failed check expires the token cookies and answers with success false.
 */
package org.velsavan.security.browser.loginedtoken;

import io.jsonwebtoken.Claims;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.velsavan.frame.base.domain.obj.IBaseResult;
import org.velsavan.frame.base.domain.obj.IOutResult;
import org.velsavan.frame.base.domain.obj.OutResult;
import org.velsavan.frame.func.encrypt.sha256.SHA256Utils;
import org.velsavan.frame.global.AppProperty;
import org.velsavan.frame.global.Config;
import org.velsavan.frame.util.CookieUtil;
import org.velsavan.frame.util.JwtUtil;
import org.velsavan.modules.loginedtoken.ILoginedTokenService;

@ConditionalOnProperty(name = "app.http.session", havingValue = "false", matchIfMissing = false)
@RestController
@RequestMapping(value = "/Service/LT")
public class LoginedTokenController {
    private final static Logger log = LoggerFactory.getLogger(LoginedTokenController.class);

    @Autowired
    private ILoginedTokenService loginedTokenService;
    @Autowired
    private AppProperty ap;

    @CrossOrigin
    @RequestMapping(value = "/R")
    public IBaseResult refresh(
            final HttpServletRequest req,
            final HttpServletResponse response
    ) throws Exception {
        OutResult or = new OutResult();
        String loginedToken = null;
        String loginedToken_Refresh = null;
        // Cookies are used only when both LT and LTR are present. If either is missing, both
        // values come from headers instead, so a cookie and a header are never mixed.
        Cookie cookie = CookieUtil.getCookie(req, "LT");
        Cookie cookie_r = CookieUtil.getCookie(req, "LTR");
        if (cookie != null && cookie_r != null) {
            loginedToken = cookie.getValue();
            loginedToken_Refresh = cookie_r.getValue();
        } else {
            loginedToken = req.getHeader("token");
            loginedToken_Refresh = req.getHeader("refreshToken");
        }
        // Both tokens must be present. Otherwise the request gets the missing-token message, and
        // the cookies are left untouched.
        if ((loginedToken != null && loginedToken_Refresh != null)) {
            try {
                // The refresh token is accepted only while unexpired. Its subject is the SHA-256
                // signature of "zen" plus the login token it was issued with, so recomputing that
                // signature ties the refresh token to exactly this login token. A refresh token
                // sent with a different login token fails the comparison.
                if (!JwtUtil.isTokenExpired(loginedToken_Refresh, loginedTokenService.getPuk())) {
                    String sign = JwtUtil.extractUsername(loginedToken_Refresh, loginedTokenService.getPuk());
                    if (SHA256Utils.sign(("zen" + loginedToken).getBytes(Config.Charset_UTF8)).equals(sign)) {
                        // Returns early only when new tokens were actually written; otherwise
                        // execution falls through to the invalid-token result.
                        if(checkAndCreateNewTokens(or, response, loginedToken)){
                            return or;
                        }
                    }
                }
            } catch (Exception e) {
                // Exceptions thrown while parsing either token land here and are treated like an
                // invalid token.
                log.error(e.getMessage(), e);
            }
            or.setSuccess(false);
            or.setMsg("令牌无效！");
            // Expiring the LT and LTR cookies makes the browser drop the rejected tokens.
            loginedTokenService.removeCookie_LoginedToken(response);
            return or;
        }
        or.setMsg("刷新操作所需令牌缺失！");
        or.setSuccess(false);
        return or;
    }

    /**
     * Parses the login token with the public key and rejects it when it is revoked or flagged by
     * an app check. Otherwise it issues new tokens from the old claims. Returns false for an
     * invalid token, and also when the output mode is neither cookie nor outResult, because then
     * nothing is written.
     */
    private boolean checkAndCreateNewTokens(IOutResult or, HttpServletResponse response, String loginedToken){
        boolean isCreated = false;
        Claims claims = JwtUtil.extractAllClaims(loginedToken, loginedTokenService.getPuk());
        boolean isInvalid = loginedTokenService.checkLoginedTokenInvalid(claims);
        if (!isInvalid) {
           if("cookie".equals(ap.getHttp().getLoginedTokenOutput())){
               loginedTokenService.createTokensByOldToken_addCookie(response, claims);
               isCreated = true;
           }else if("outResult".equals(ap.getHttp().getLoginedTokenOutput())){
               loginedTokenService.createTokensByOldToken_addOutResult(or, claims);
               isCreated = true;
           }
            return isCreated;
        }
        return isCreated;
    }


    /**
     * Refreshes from the login token alone, with no refresh token; the login token must not yet be
     * expired.
     */
    @CrossOrigin
    @RequestMapping(value = "/RBT")
    public IBaseResult refreshByLoginedToken(
            final HttpServletRequest req,
            final HttpServletResponse response
    ) throws Exception {
        OutResult or = new OutResult();
        String loginedToken = null;
        Cookie cookie = CookieUtil.getCookie(req, "LT");
        if (cookie != null) {
            loginedToken = cookie.getValue();
        } else {
            loginedToken = req.getHeader("token");
        }
        if ((loginedToken != null)) {
            try {
                // An expired login token cannot be renewed here and always ends in the
                // invalid-token result.
                if (!JwtUtil.isTokenExpired(loginedToken, loginedTokenService.getPuk())){
                    if(checkAndCreateNewTokens(or, response, loginedToken)){
                        return or;
                    }
                }
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
            or.setSuccess(false);
            or.setMsg("令牌无效！");
            loginedTokenService.removeCookie_LoginedToken(response);
            return or;
        }
        or.setSuccess(false);
        or.setMsg("刷新操作所需令牌缺失！");
        return or;
    }
}
