/*
 * Runs an ordered list of inspections against one request. inspect creates a fresh CheckResult,
 * and before each inspection prepareCheckData loads that inspection's declared inputs into the
 * result's databus; only the login user is handled. The chain stops at the first inspection
 * reporting failure. The finally block hands the databus back to DatabusPool, also when an
 * inspection throws. The login user comes from ICurUserService, or outside session mode from a JWT
 * in the LT cookie or token header.
 */
package org.velsavan.modules.security.modules.inspection.base;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.support.AopUtils;
import org.velsavan.frame.api.Api;
import org.velsavan.frame.api.Spring;
import org.velsavan.frame.base.domain.obj.CheckResult;
import org.velsavan.frame.func.databus.Databus;
import org.velsavan.frame.func.databus.DatabusPool;
import org.velsavan.frame.global.AppProperty;
import org.velsavan.frame.util.CookieUtil;
import org.velsavan.frame.util.JwtUtil;
import org.velsavan.frame.vendor.spring.springdata.jpa.domain.model.vo.LoginUser_Public;
import org.velsavan.frame.vendor.spring.springmvc.service.ICurUserService;
import org.velsavan.modules.loginedtoken.ILoginedTokenService;
import org.velsavan.modules.security.modules.inspection.base.databus.DbsInspectionItem;

public class Inspections {
    private static final Logger log = LoggerFactory.getLogger(Inspections.class);

    public CheckResult inspect(HttpServletRequest req, HttpSession httpSession) {
        CheckResult cr = new CheckResult();
        try {
            // One cr is shared by the whole chain, so data loaded for an earlier inspection is
            // reused by later ones.
            for (IInspection i : getList_inspection()) {
                prepareCheckData(i, cr, req, httpSession);
                log.debug("过滤开始............................" + AopUtils.getTargetClass(i).getSimpleName());
                i.check(cr);
                if (cr.isSuccess() == false) {
                    log.info("校验不通过...............");
                    return cr;
                }
            }
        } finally {
            // Runs whether the chain passes, fails or throws, so the pooled databus goes back in
            // every case.
            DatabusPool.back(cr.getOrNewDbs());
        }
        return cr;
    }

    /**
     * 为校验准备所需的数据，目前只准备登录用户
     */
    private void prepareCheckData(IInspection i, CheckResult cr, HttpServletRequest req, HttpSession httpSession) {
        List<String> inDataList = i.getInDataList();
        Databus dbs = cr.getOrNewDbs();
        for (String in : inDataList) {
            if (in.equals(DbsInspectionItem.loginUser.name())) {
                // Skips the lookup when an earlier inspection in this chain already loaded the
                // user.
                if (dbs.get(DbsInspectionItem.loginUser.name()) == null) {
                    AppProperty ap = Spring.getBean(AppProperty.class);
                    // A missing http section counts as session mode and takes the else branch.
                    if (ap.getHttp() != null && ap.getHttp().isSession() == false) {//不是session方式，那么通过cookie中的token来获取用户信息吧
                        // 从当前会话中取出登录用户信息
                        ICurUserService curUserService = Api.Spring.getBean(ICurUserService.class);
                        // A user from the current-user service takes priority; the token is read
                        // only when that service or its user is null.
                        if (curUserService != null && curUserService.getLoginUser() != null) {
                            dbs.set(DbsInspectionItem.loginUser.name(), curUserService.getLoginUser());
                        } else {
                            // The header is read only when no LT cookie exists at all, not when
                            // the cookie is present but empty.
                            Cookie cookie = CookieUtil.getCookie(req, "LT");
                            String jwt =null;
                            if(cookie!=null){
                                jwt = cookie.getValue();
                            }else{//若浏览器禁用了cookie
                                jwt = req.getHeader("token");
                            }
                            // Any token parse or signature failure is logged and swallowed,
                            // leaving loginUser unset so a login inspection then fails the
                            // request.
                            try {
                                if (jwt != null) {
                                    ILoginedTokenService loginedTokenService = Api.Spring.getBean(ILoginedTokenService.class);
                                    if (JwtUtil.isTokenExpired(jwt, loginedTokenService.getPuk()) == false) {//验证是否过期
                                        // The token supplies only a user name, so the user built
                                        // here has no other fields set.
                                        LoginUser_Public loginUser_public = new LoginUser_Public().setName(JwtUtil.extractUsername(jwt, loginedTokenService.getPuk()));
                                        dbs.set(DbsInspectionItem.loginUser.name(),loginUser_public);
                                    }
                                }
                            }catch (Exception e){
                                log.warn("loginedToken不正确",e);
                            }
                        }
                    } else {
                        // 从当前会话中取出登录用户信息
                        ICurUserService curUserService = Api.Spring.getBean(ICurUserService.class);
                        // Stores whatever the current-user service returns, null included, with no
                        // token fallback.
                        dbs.set(DbsInspectionItem.loginUser.name(), curUserService.getLoginUser());
                    }
                }
            }

        }
    }

    public List<IInspection> getList_inspection() {
        return list_inspection;
    }

    public Inspections setList_inspection(List<IInspection> list_inspection) {
        this.list_inspection = list_inspection;
        return this;
    }

    /**
     * Starts empty; SecurityService appends to it through the getter or replaces it with
     * setList_inspection.
     */
    private List<IInspection> list_inspection = new ArrayList<>();
}
