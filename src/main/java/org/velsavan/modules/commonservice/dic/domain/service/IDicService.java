/*
 * Declares the dictionary contract: register enums and fetch a dictionary into a map. A fetch can
 * pass parameters for method-backed dictionaries or a map to merge into. The contract also drops a
 * cached entry.
 */
package org.velsavan.modules.commonservice.dic.domain.service;

import java.util.List;
import java.util.Map;

import org.velsavan.modules.commonservice.dic.domain.model.vo.DicItemVO;

public interface IDicService {

    /**
     * 将枚举项加入字典
     */
    void addDic_Enum(String dicName, Enum[] enums);

    /**
     * 字典对照关系
     */
    Map<String, List<DicItemVO>> getDic(String dicName);

    Map<String, List<DicItemVO>> getDic(String dicName, Map map_param);

    Map<String, List<DicItemVO>> getDic(String dicName, Map dicMap, Map map_param);

    /**
     * 删除缓存
     */
    void removeDicFromCache(String dicName);
}
