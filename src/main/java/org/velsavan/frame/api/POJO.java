/*
 * Looks up the PojoObject kept for a class in the shared Global.pojoInfo map, or creates and
 * registers one.
 */
package org.velsavan.frame.api;

import org.velsavan.frame.base.domain.obj.PojoObject;
import org.velsavan.frame.global.Global;

/**
 * 关于domain(pojo)的api信息
 */
public class POJO{

	/**
	 * 获取某class映射的POJO对象
	 * @param clz
	 * @return
	 */
	public static PojoObject get(Class clz){
		return Global.pojoInfo.get(clz);
	}
	/**
	 * 获取某class映射的POJO对象,不存在时创建并注册
	 * @param clz
	 * @return
	 */
	public static PojoObject getAndCreate(Class clz){
		PojoObject pojoObject = Global.pojoInfo.get(clz);
		// A fresh PojoObject is registered only when none exists, so later lookups return it.
		if(pojoObject == null){
			pojoObject = new PojoObject();
			Global.pojoInfo.put(clz, pojoObject);
		}
		return pojoObject;
	}

}
