/*
 * Inspection that passes only when a login user is on the result's databus under the loginUser
 * key. Its constructor lists that key as input. That makes Inspections.prepareCheckData resolve
 * the user from the current-user service or a JWT before checkRule runs.
 */
package org.velsavan.modules.security.modules.inspection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.velsavan.frame.base.domain.obj.CheckResult;
import org.velsavan.frame.func.databus.Databus;
import org.velsavan.frame.vendor.spring.springdata.jpa.domain.model.vo.LoginUser_Public;
import org.velsavan.modules.security.modules.inspection.base.AInspection;
import org.velsavan.modules.security.modules.inspection.base.databus.DbsInspectionItem;

@Component
public class UserLoginInspection extends AInspection {
    private static final Logger log = LoggerFactory.getLogger(UserLoginInspection.class);

    public UserLoginInspection() {
        this.inDataList.add(DbsInspectionItem.loginUser.name());
    }

    @Override
    public String getName(){
        // SecurityService compares this against exclusion keys, so urlFilterMapExclusion must use
        // exactly this string to skip the check.
        return "userLoginInspection";
    }
    @Override
    public void checkRule(CheckResult cr) {
        Databus dbs = cr.getOrNewDbs();
        LoginUser_Public loginUser = (LoginUser_Public) dbs.get(DbsInspectionItem.loginUser.name());
        String errorMsg = "";
        boolean isSuccess = loginUser != null;
        if (isSuccess) {
            log.debug("用户登录检查：" + loginUser.getName());
        } else {
            errorMsg = "用户登陆校验失败";
        }
        // Overwrites the success flag, so a missing user fails the result whatever an earlier
        // inspection set.
        cr.setSuccess(isSuccess);
        if (!isSuccess) {//校验不通过
            cr.getErrorMsg().append(errorMsg);
            cr.addErrorCode("ERR_SYS00100");
        }
    }
}
