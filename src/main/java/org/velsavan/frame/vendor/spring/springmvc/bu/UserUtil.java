package org.velsavan.frame.vendor.spring.springmvc.bu;

import org.velsavan.frame.api.Api;
import org.velsavan.frame.vendor.spring.springmvc.service.ICurUserService;

/**
 * 当前的 登录用户 Id
 */
public class UserUtil {

    /**
     * session方式的 线程变量, 用于存放 线程中(当前登录)用户的Id
     */
    public static final ThreadLocal<String> tl_userId = new ThreadLocal<String>();

    /**
     * 获取当前用户的Id: 先取线程变量, 没有时再从 ICurUserService 获取
     * @return
     */
    public static String getCurUserId() {
        String userId = tl_userId.get();
        // The bean lookup runs only when the thread has no id set.
        if(userId == null) {
            ICurUserService curUserService = Api.Spring.getBean(ICurUserService.class);
            // A missing bean or a failed lookup yields null, which callers treat as not logged in.
            if(curUserService != null) {
                userId = curUserService.getLoginUserId();
            }
        }
        return userId;
    }

    /**
     * session方式的 设置当前线程变量: 当前登录用户Id
     * @param userId 当前登录用户Id
     */
    public static void setCurThreadUserId(String userId) {
        tl_userId.set(userId);
    }

    /**
     * session方式的 清空当前线程变量: 当前登录用户Id
     * @param userId
     */
    public static void clearCurThreadUserId(String userId) {
        // The parameter is ignored; the thread value is always set to null. Call this when a
        // request ends so a pooled thread does not carry the user id on.
        tl_userId.set(null);
    }

    /**
     * 获取当前线程变量中的 当前登录用户Id
     * @return session方式的 线程变量
     */
    public static String getCurThreadUserId() {
        return tl_userId.get();
    }
}
