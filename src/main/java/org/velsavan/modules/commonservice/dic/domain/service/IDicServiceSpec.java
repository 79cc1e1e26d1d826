/*
 * Supplies a dictionary's items by name for lookups the cache cannot answer.
 */
package org.velsavan.modules.commonservice.dic.domain.service;

import java.util.List;

import org.velsavan.modules.commonservice.dic.domain.model.vo.DicItemVO;

public interface IDicServiceSpec {

    List<DicItemVO> getDic(String dicName);
}
