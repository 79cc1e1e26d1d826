/*
 * Keeps a static registry that maps a dictionary name to the method and bean class that produce
 * its items at call time. DicService reads it for names starting with "dd_".
 */
package org.velsavan.modules.commonservice.dic.domain.service;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.velsavan.frame.api.Api;
import org.velsavan.modules.commonservice.dic.domain.model.vo.DD_Dic_Method_VO;

/**
 * 由方法提供数据的字典，使用该service管理
 */
public class DD_DicDealService {

    private static Map<String, DD_Dic_Method_VO> map_DD_Dic = new HashMap<>();

    public static void addMethod_DD_Dic(String dicName, Method method, Class clz) {
        Api.Spring.getBean(clz);
        DD_Dic_Method_VO vo = new DD_Dic_Method_VO();
        vo.method = method;
        vo.clz = clz;
        // Registering a name again replaces the earlier entry. The method is later invoked with
        // one Map argument and must return a list of DicItemVO.
        map_DD_Dic.put(dicName, vo);
    }

    public static DD_Dic_Method_VO get(String dicName) {
        return map_DD_Dic.get(dicName);
    }
}
