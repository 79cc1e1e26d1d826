package org.velsavan.modules.commonservice.dic.domain.model.vo;

import java.lang.reflect.Method;

/**
 * 从方法中 获取 dc 数据，dic_data 名称
 */
public class DD_Dic_Method_VO {

    /**
     * Method invoked on the Spring bean of clz to produce the items.
     */
    public Method method;
    /**
     * Bean type looked up through Api.Spring when the dictionary is requested.
     */
    public Class clz;
}
