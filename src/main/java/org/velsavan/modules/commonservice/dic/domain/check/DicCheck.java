/*
 * Provides a domain check that rejects a dictionary entry whose name and code pair is already
 * stored. The framework calls the annotated static method with a call object that carries the
 * entity, the result to fill and the check descriptor. The method counts matching rows and sets
 * the result to false on a clash.
 */
package org.velsavan.modules.commonservice.dic.domain.check;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.velsavan.frame.api.Domain_DB;
import org.velsavan.frame.base.domain.annotation.check.Zen_DC_Method;
import org.velsavan.frame.base.domain.check.obj.CheckMethodCallObject;
import org.velsavan.frame.base.domain.check.obj.CheckObject;
import org.velsavan.frame.base.domain.check.service.BaseCheckService;
import org.velsavan.frame.base.domain.obj.CheckResult;
import org.velsavan.modules.commonservice.dic.domain.check.dic.DicCheckID;
import org.velsavan.modules.commonservice.dic.domain.model.po.Dic;
import org.velsavan.modules.commonservice.dic.domain.repository.DicRepository;

public class DicCheck extends BaseCheckService<Dic> {

    private static final Logger log = LoggerFactory.getLogger(DicCheck.class);

    @Zen_DC_Method(id = DicCheckID.dicNameAndCode_Unique, msgTemplate = "该字典已存在")
    public static CheckResult dicNameAndCode_Unique(CheckMethodCallObject<Dic> cmco) {
        Dic dic = cmco.getEntity();
        CheckResult cr = cmco.getCr();
        CheckObject co = cmco.getCo();
        // With no entity there is nothing to compare, and cr comes back untouched.
        if (dic != null) {
            try {
                DicRepository dao = Domain_DB.getDao(Dic.class, DicRepository.class);
                Long count = 0L;
                String id = dic.getId();
                // A null or empty id marks a new entry, so every row with the pair counts. An
                // edited entry with id "a1" excludes itself, so resaving it unchanged counts zero.
                if (id == null || id.equals("")) {
                    count = dao.countByDicNameAndCode(dic.getDicName(), dic.getCode());
                } else {
                    count = dao.countByDicNameAndCodeAndIdNot(dic.getDicName(), dic.getCode(), id);
                }
                if (count > 0) {
                    BaseCheckService.setFalse_CheckResult(cr, co);
                }
            } catch (Exception e) {
                // A failed lookup is only logged, and cr is returned as the caller passed it in.
                log.error(e.getMessage(), e);
            }
        }
        return cr;
    }
}
