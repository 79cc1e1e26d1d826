/*
 * Resolves a dictionary name to its item list and returns it in a map keyed by that name. Items
 * come from a shared cache, which enum registration or earlier database loads fill. Names starting
 * with "dd_" are served by a registered method, and other names by the optional database service.
 * Removing a name from the cache makes the next lookup go past it.
 */
package org.velsavan.modules.commonservice.dic.domain.service;

import com.googlecode.concurrentlinkedhashmap.ConcurrentLinkedHashMap;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.velsavan.frame.api.Api;
import org.velsavan.frame.base.dic.IDicDel;
import org.velsavan.frame.base.dic.IDicText;
import org.velsavan.modules.commonservice.dic.domain.model.vo.DD_Dic_Method_VO;
import org.velsavan.modules.commonservice.dic.domain.model.vo.DicItemVO;

public class DicService implements IDicService {

    private static final Logger log = LoggerFactory.getLogger(DicService.class);

    private IDicServiceSpec dicService_DB;

    public static final String DD_Dic_Prefix = "dd_";

    /**
     * This bounded map is shared by all instances. With the library's default weigher each
     * dictionary weighs one, so up to 10000 names are kept before the least recently used are
     * evicted.
     */
    private static Map<String, List<DicItemVO>> dicCache = new ConcurrentLinkedHashMap.Builder<String, List<DicItemVO>>()
            .initialCapacity(50)
            .maximumWeightedCapacity(10000)
            .build();

    public DicService(IDicServiceSpec dicService_DB) {
        this.dicService_DB = dicService_DB;
    }


    @Override
    public void addDic_Enum(String dicName, Enum[] enums) {
        List<DicItemVO> list_Item = new ArrayList<>();
        for (Enum e : enums) {
            // Codes are ordinals, so the third constant gets "2". A skipped deleted constant
            // leaves a gap in the codes rather than renumbering the rest.
            DicItemVO di = new DicItemVO().setCode(e.ordinal() + "");
            // Deleted constants are dropped. Otherwise the label is the IDicText text when the
            // constant has one, else the constant name.
            if (e instanceof IDicDel && ((IDicDel) e).isDel()) {
                continue;
            } else if (e instanceof IDicText) {
                di.setText(((IDicText) e).text());
            } else {
                di.setText(e.name());
            }
            list_Item.add(di);
        }
        // Replaces any earlier list cached under the name, including one loaded from the database.
        dicCache.put(dicName, list_Item);
    }

    /**
     * 字典对照关系
     */
    @Override
    public Map<String, List<DicItemVO>> getDic(String dicName) {
        return getDic(dicName, null, new HashMap());
    }

    @Override
    public Map<String, List<DicItemVO>> getDic(String dicName, Map map_param) {
        return getDic(dicName, null, map_param);
    }

    @Override
    public Map<String, List<DicItemVO>> getDic(String dicName, Map dicMap, Map map_param) {
        // Callers may pass a map to collect several dictionaries in one result, and null starts a
        // fresh one.
        dicMap = dicMap == null ? new HashMap() : dicMap;
        List<DicItemVO> dicItems = dicCache.get(dicName);
        if (dicItems != null) {
            dicMap.put(dicName, dicItems);
        } else if (dicName.indexOf(DD_Dic_Prefix) == 0) {
            DD_Dic_Method_VO vo = DD_DicDealService.get(dicName);
            if (vo != null) {
                Object obj = Api.Spring.getBean(vo.clz);
                try {
                    List<DicItemVO> items = (List<DicItemVO>) vo.method.invoke(obj, map_param);
                    dicMap.put(dicName, items);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    log.error(e.getMessage(), e);
                    throw new IllegalStateException("字典获取失败：" + dicName, e);
                }
            }
        } else if (dicService_DB != null) {
            List<DicItemVO> items = dicService_DB.getDic(dicName);
            dicCache.put(dicName, items);
            dicMap.put(dicName, items);
        }
        return dicMap;
    }

    @Override
    public void removeDicFromCache(String dicName) {
        dicCache.remove(dicName);
    }
}
