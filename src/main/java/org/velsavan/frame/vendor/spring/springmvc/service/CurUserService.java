/*
 * Resolves the current user on every call from one of two sources, picked by AppProperty. Session
 * mode reads the current HttpSession through CurSessionUtil, while token mode asks the injected
 * ILoginedTokenAuthenticationUserService. UserUtil calls getLoginUserId when its thread variable
 * holds no id.
 */
package org.velsavan.frame.vendor.spring.springmvc.service;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.velsavan.frame.global.AppProperty;
import org.velsavan.frame.util.HttpUtil;
import org.velsavan.frame.vendor.spring.springdata.jpa.domain.model.vo.LoginUser_Private;
import org.velsavan.frame.vendor.spring.springdata.jpa.domain.model.vo.LoginUser_Public;
import org.velsavan.frame.vendor.spring.springdata.jpa.domain.model.vo.SimpleUser;
import org.velsavan.frame.vendor.spring.springmvc.bu.CurSessionUtil;
import org.velsavan.frame.vendor.spring.springmvc.bu.LoginSuccess;

/**
 * 登录用户服务: 对当前(登录)用户信息获取
 */
@Service
public class CurUserService implements ICurUserService {

    /**
     * Optional at startup, but token mode calls it directly, so such a bean must exist whenever
     * session mode is off.
     */
    @Autowired(required = false)
    private ILoginedTokenAuthenticationUserService auService;

    @Autowired
    private AppProperty ap;

    /**
     * 获取当前登录用户的 (公共)资料信息
     * @return LoginUser_Public
     */
    public LoginUser_Public getLoginUser() {
        // A missing http section counts as session mode; the same test picks the source in each
        // method.
        if(ap.getHttp() == null || ap.getHttp().isSession()) {
            return CurSessionUtil.getLoginUser(HttpUtil.getHttpSession());
        } else {
            SimpleUser simpleUser = auService.getLoginUser();
            if(simpleUser != null) {
                // Maps the token service's SimpleUser to the public view; a null user falls
                // through to null.
                return LoginSuccess.getLoginUser_Public(simpleUser);
            }
        }
        return  null;
    }

    /**
     * 获取当前登录用户的 (私有)资料信息
     * @return
     */
    private LoginUser_Private getLoginUser_Private() {
        if(ap.getHttp() == null || ap.getHttp().isSession()) {
            return CurSessionUtil.getLoginUser_Private(HttpUtil.getHttpSession());
        } else {
            // Token mode keeps no private data.
            return null;
        }
    }

    /**
     * 获取当前 已登录的用户ID
     * @return
     */
    public String getLoginUserId() {
        if(ap.getHttp() == null || ap.getHttp().isSession()) {
            return CurSessionUtil.getLoginUserId(HttpUtil.getHttpSession());
        } else {
            return auService.getLoginUserId();
        }
    }
}
