package org.velsavan.security.browser.loginedtoken;

import io.jsonwebtoken.Claims;

/**
 * Every registered check is consulted; the first that returns true makes the token invalid.
 */
public interface IAppLoginedTokenCheck {

    /**
     * 校验loginedToken
     *
     * @param loginedTokenClaims
     * @return true：token失效 , false：token有效
     */
    boolean check(Claims loginedTokenClaims);
}
