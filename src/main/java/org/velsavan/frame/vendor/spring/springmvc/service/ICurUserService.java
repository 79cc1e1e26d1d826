package org.velsavan.frame.vendor.spring.springmvc.service;

import org.velsavan.frame.vendor.spring.springdata.jpa.domain.model.vo.LoginUser_Public;

/**
 * 对 登录用户的一些信息 的 定义
 */
public interface ICurUserService {

    /**
     * 获取当前登录用户的 (公共)资料信息
     * @return LoginUser_Public
     */
    LoginUser_Public getLoginUser();

    /**
     * 获取当前登录用户的 用户Id
     * @return 当前登录用户 的 用户Id
     */
    String getLoginUserId();
}
