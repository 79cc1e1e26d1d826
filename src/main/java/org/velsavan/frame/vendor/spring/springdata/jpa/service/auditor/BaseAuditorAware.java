/*
 * Gives Spring Data auditing the current user, only under the hibernate profile. It reads the user
 * id through UserUtil, then returns either the user entity loaded by SysUserRepository or the bare
 * id, depending on which interface BaseModel implements. With no user it returns empty.
 */
package org.velsavan.frame.vendor.spring.springdata.jpa.service.auditor;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.data.domain.AuditorAware;
import org.springframework.stereotype.Component;
import org.velsavan.frame.vendor.spring.springdata.jpa.domain.model.BaseModel;
import org.velsavan.frame.vendor.spring.springdata.jpa.domain.model.bbmodel.IBBModel_BAE;
import org.velsavan.frame.vendor.spring.springdata.jpa.domain.model.bbmodel.IBBModel_BAE_S;
import org.velsavan.frame.vendor.spring.springmvc.bu.UserUtil;
import org.velsavan.modules.sysmngr.domain.dao.sysuser.SysUserRepository;

/**
 * Spring-data-jpa中, 自动填充的, 当前用户(相应Bean的createUser/lastUpdateUser)信息的提供者
 * 如果未登录, 返回空; 否则返回 相应用户(实体), 或者 用户Id
 */
@Component("baseAuditorAware")
@Profile("hibernate")
public class BaseAuditorAware implements AuditorAware<Object> { //指定参数类型为Object

    @Autowired
    SysUserRepository repository;

    /**
     * 通过 UserUtil 获取当前登录用户的Id
     *
     * 如果未登录, 返回空; 否则根据 BaseModel 的类型, 返回 相应用户(实体), 或者 用户Id
     */
    @Override
    public Optional getCurrentAuditor() {
        String userId = UserUtil.getCurUserId();
        if(userId != null) {
            // The check is on BaseModel's own type hierarchy, so every call takes the same branch.
            // If BaseModel implements both interfaces, the entity branch wins.
            if(IBBModel_BAE.class.isAssignableFrom(BaseModel.class)) {
                // 返回 用户(实体)
                return repository.findById(userId);
            } else if(IBBModel_BAE_S.class.isAssignableFrom(BaseModel.class)) {
                // 返回 用户Id
                return Optional.of(userId);
            }
        }
        // Also reached when BaseModel implements neither interface.
        return Optional.empty();
    }

}
