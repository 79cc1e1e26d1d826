/*
 * Loads a dictionary through DicRepository in orderNo order. Each row becomes an item whose code
 * is the row's code and whose text is the row's value.
 */
package org.velsavan.modules.commonservice.dic.domain.service;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.velsavan.modules.commonservice.dic.domain.model.po.Dic;
import org.velsavan.modules.commonservice.dic.domain.model.vo.DicItemVO;
import org.velsavan.modules.commonservice.dic.domain.repository.DicRepository;

@Service
public class DicService_DB implements IDicServiceSpec {

    @Autowired(required = false)
    private DicRepository dicRepository;

    @Override
    public List<DicItemVO> getDic(String dicName) {
        List<DicItemVO> items = new ArrayList<>();
        // With no repository bean, or no matching rows, the result is an empty list, which
        // DicService still caches.
        if (dicRepository != null) {
            List<Dic> dics = dicRepository.findByDicNameOrderByOrderNo(dicName);

            for (Dic dic : dics) {
                items.add(new DicItemVO().setCode(dic.getCode()).setText(dic.getValue()));
            }
        }
        return items;
    }
}
