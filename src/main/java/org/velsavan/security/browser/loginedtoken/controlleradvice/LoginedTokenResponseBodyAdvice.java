/*
 * Adds renewed login tokens to outgoing responses. Before a body is written, a body that is an
 * IOutResult is checked against the current authentication; the JWT claims kept in its details map
 * give the expiry. If the expiry minus the configured reserve time has passed, the token service
 * creates new tokens and puts them into that same result. The bean exists only when
 * app.http.loginedTokenOutput is outResult and app.http.session is false.
 */
package org.velsavan.security.browser.loginedtoken.controlleradvice;

import io.jsonwebtoken.Claims;

import java.util.Date;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.core.MethodParameter;
import org.springframework.http.MediaType;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyAdvice;
import org.velsavan.frame.base.domain.obj.IOutResult;
import org.velsavan.frame.global.Global;
import org.velsavan.modules.loginedtoken.ILoginedTokenService;
import org.velsavan.security.browser.custom.customlogin.CustomLoginAuthentication;

/**
 * 对响应的响应体进行处理，方法返回值是接口IOutResult时，签名即将过期则生成新的LoginedToken并加入返回值
 */
@ControllerAdvice
@ConditionalOnExpression("'outResult'.equals('${app.http.loginedTokenOutput}') && 'false'.equals('${app.http.session}')")
public class LoginedTokenResponseBodyAdvice implements ResponseBodyAdvice{
    @Autowired
    private ILoginedTokenService loginedTokenService;

    //判断条件，返回true执行beforeBodyWrite(),返回false不执行
    @Override
    public boolean supports(MethodParameter methodParameter, Class converterType) {
        // Returning true makes beforeBodyWrite run for every return type and converter; all
        // filtering happens there.
        return true;
    }

    @Override
    public Object beforeBodyWrite(Object body, MethodParameter methodParameter, MediaType mediaType, Class converterType, ServerHttpRequest serverHttpRequest, ServerHttpResponse serverHttpResponse) {
        if(body instanceof IOutResult) {
            Authentication auth = SecurityContextHolder.getContext().getAuthentication();
            // Only custom logins whose details are a Map carry the claims and user id; other
            // authentications, including anonymous ones, skip renewal.
            if(auth instanceof CustomLoginAuthentication && auth.getDetails() instanceof Map) {
                // The claims and the userId read below both come from this details map, by key.
                Claims claims = (Claims) ((Map)auth.getDetails()).get("loginedTokenClaims");
                long exp = claims.getExpiration().getTime();//该签名过期时间（毫秒）
                int beforeMillisecond = Global.ap.getHttp().getCheck_loginedToken_reserve_time();//过期提前时间
                // Example: with an expiry of 10:00:00 and a reserve of 300000 ms, the cut-off is
                // 09:55:00; a response written at 09:56 renews, one at 09:54 does not.
                if(new Date(exp- beforeMillisecond).before(new Date())) {//过期时间已经达到或超过设定的提前时间
                    String userId = (String)((Map)auth.getDetails()).get("userId");
                    String subject = claims.getSubject();
                    subject = loginedTokenService.encrypt(subject);//此处是解密后的subject，需加密为原始subject
                    loginedTokenService.createTokens_addOutResult((IOutResult)body, userId, subject, claims);
                }
            }
        }
        // The same body reference is returned in every case, so any renewal made by the service
        // call travels with it.
        return body;
    }

}
