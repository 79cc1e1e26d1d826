/*
 * Reads the login data kept as HttpSession attributes under fixed keys; every method returns null
 * for a null session or a missing attribute.
 */
package org.velsavan.frame.vendor.spring.springmvc.bu;

import javax.servlet.http.HttpSession;

import org.velsavan.frame.vendor.spring.springdata.jpa.domain.model.vo.LoginUser_Private;
import org.velsavan.frame.vendor.spring.springdata.jpa.domain.model.vo.LoginUser_Public;

public class CurSessionUtil {

    /**
     * 在当前Session中, 获取当前登录用户 (公开)资料
     * @param session
     * @return
     */
    public static LoginUser_Public getLoginUser(HttpSession session) {
        if(session != null) {
            // Throws ClassCastException if the attribute holds some other type.
            return (LoginUser_Public) session.getAttribute("$loginUser");
        }
        return null;
    }

    /**
     * 在当前Session中, 获取当前登录用户 (私有)资料
     * @param session
     * @return
     */
    public static LoginUser_Private getLoginUser_Private(HttpSession session) {
        if(session != null) {
            return (LoginUser_Private) session.getAttribute("$loginUser_Private");
        }
        return null;
    }

    /**
     * 在当前Session中, 获取当前 登录用户Id
     * @param session
     * @return
     */
    public static String getLoginUserId(HttpSession session) {
        if(session != null) {
            // The id comes from the private attribute alone, so a session holding only
            // "$loginUser" yields null here.
            LoginUser_Private lp = (LoginUser_Private) session.getAttribute("$loginUser_Private");
            if(lp != null) {
                return lp.getId();
            }
        }
        return null;
    }
}
