/*
 * Declares query methods for dictionary rows, which Spring Data derives from their names. They
 * list a dictionary sorted by order number, fetch one item, and count name-and-code matches, with
 * or without excluding one id.
 */
package org.velsavan.modules.commonservice.dic.domain.repository;

import java.util.List;

import org.velsavan.frame.vendor.spring.springdata.jpa.domain.repository.BaseRepository;
import org.velsavan.modules.commonservice.dic.domain.model.po.Dic;

public interface DicRepository extends BaseRepository<Dic, String> {

    List<Dic> findByDicNameOrderByOrderNo(String dicName);

    Dic findOneByDicNameAndCode(String dicName, String code);

    Long countByDicNameAndCode(String dicName, String code);

    Long countByDicNameAndCodeAndIdNot(String dicName, String code, String id);
}
