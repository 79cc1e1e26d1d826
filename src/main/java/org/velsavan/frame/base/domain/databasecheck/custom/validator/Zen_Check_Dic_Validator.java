/*
 * Accepts a String only when it equals the code of some item in the dictionary named by the
 * annotation's value. initialize stores that name once per validator instance. isValid fetches the
 * dictionary service from the Spring context on every call, looks up the item list stored under
 * that name and scans it for a matching code.
 */
package org.velsavan.frame.base.domain.databasecheck.custom.validator;

import app.frame.exception.AppException;

import java.util.List;
import java.util.Map;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.velsavan.frame.api.Api;
import org.velsavan.frame.base.domain.databasecheck.custom.annotation.Zen_Check_Dic;
import org.velsavan.modules.commonservice.dic.domain.model.vo.DicItemVO;
import org.velsavan.modules.commonservice.dic.domain.service.IDicService;

public class Zen_Check_Dic_Validator implements ConstraintValidator<Zen_Check_Dic, String> {

    /**某个字典*/
    private String dicName;

    /**取得注解中指定的字典名*/
    @Override
    public void initialize(Zen_Check_Dic annotation) {
        dicName = annotation.value();
    }

    /**
     * 判断当前值是否为字典中的某个编码
     */
    @Override
    public boolean isValid(String value, ConstraintValidatorContext context) {

        IDicService dicService = Api.Spring.getBean(IDicService.class);

        // The service is checked before the null test, so a missing service raises AppException
        // even when the value is null.
        if(dicService==null) {
            throw new AppException("ERR_SYS00001", "无法找到 Dic服务类", null);
        }

        //数据为空时，不做校验
        if(value==null) {
            return true;
        }

        final Map<String, List<DicItemVO>> map = dicService.getDic(dicName);

        // A null map, a missing entry or an empty list all fall through to false.
        if(map!=null&&map.get(dicName)!=null) {
            final List<DicItemVO> list = map.get(dicName);
            for (final DicItemVO dicItemVO : list) {
                // Null items are skipped, and codes must match exactly, since equals is
                // case-sensitive.
                if(dicItemVO!=null&&value.equals(dicItemVO.getCode())) {
                    return true;
                }
            }
        }

        return false;
    }


}
