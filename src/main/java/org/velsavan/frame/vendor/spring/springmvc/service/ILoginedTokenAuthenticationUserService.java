package org.velsavan.frame.vendor.spring.springmvc.service;

import org.velsavan.frame.vendor.spring.springdata.jpa.domain.model.vo.SimpleUser;

/**
 * 基于token方式的 登录用户服务
 * 不使用session方式时, 需要将此接口的实现注入到当前项目
 */
public interface ILoginedTokenAuthenticationUserService {

    /**
     * Used by CurUserService only when session mode is off.
     */
    String getLoginUserId(); // 返回 用户Id
    SimpleUser getLoginUser(); // 返回 SimpleUser
}
