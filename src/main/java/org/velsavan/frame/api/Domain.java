/*
 * Reads and registers per-class DomainObject entries in the shared Global.domainInfo map, and
 * answers validation lookups for them. getCheck gathers checks along the superclass chain.
 * getCheckList, getCheckObject_Field and getCheckObject_Id each start from that combined result
 * and return null when no class in the chain has any checks.
 */
package org.velsavan.frame.api;

import java.util.List;

import org.velsavan.frame.base.domain.check.dic.CheckType;
import org.velsavan.frame.base.domain.check.dic.DomainOperType;
import org.velsavan.frame.base.domain.check.obj.CheckObject;
import org.velsavan.frame.base.domain.obj.DomainCheck;
import org.velsavan.frame.base.domain.obj.DomainObject;
import org.velsavan.frame.global.Global;

/**
 * 对外开放的关于domain相关的api
 * (1)获取domain对象
 * (2)获取domain check中的验证项
 */
public class Domain{

	/**
	 * 获取某class映射的Domain对象,用于获取其中注册的接口,验证项等信息
	 */
	public static DomainObject get(Class clz) {
		return Global.domainInfo.get(clz);
	}
	/**
	 * 获取某class映射的Domain对象,不存在时创建并注册
	 */
	public static DomainObject getAndCreate(Class clz) {
		DomainObject domainObject = Global.domainInfo.get(clz);
		// A new DomainObject is registered under clz only when none exists, so later get calls
		// find that same entry.
		if(domainObject == null){
			domainObject = new DomainObject();
			Global.domainInfo.put(clz, domainObject);
		}
		return domainObject;
	}


	/**
	 * 所有的checkObject信息 (同时会搜索父domain中相应信息)
	 * @param clz model类对象
	 * @return
	 */
	public static DomainCheck getCheck(Class clz) {
		DomainCheck returnDC = null;
		DomainObject domain = Global.domainInfo.get(clz);

		//1.domain自身的公共验证内容
		if(domain != null)
			returnDC = domain.getDomainCheck();

		//2.父类domain中的验证内容
		if(clz.getSuperclass() != null){
			// Recursion stops at Object, whose getSuperclass is null. For C extends B extends A,
			// getCheck(B) has already merged A's checks into B's before C's checks take them.
			DomainCheck superDomainCheck = getCheck(clz.getSuperclass());
			if(superDomainCheck != null){
				if(returnDC == null){
					// If clz has no checks of its own, the ancestor's combined DomainCheck is
					// returned as is.
					returnDC = superDomainCheck;
				} else {
					returnDC.merge(superDomainCheck);
				}
			}
		}
		return returnDC;
	}

	/**
	 * 获取某种操作对应的 验证对象列表
	 * @param clz
	 * @param dot 操作类型
	 * @return
	 */
	public static List<CheckObject> getCheckList(Class clz, DomainOperType dot) {
		DomainCheck domainCheck = getCheck(clz);
		if(domainCheck == null)
			return null;
		else
			return domainCheck.getListByDomainOperType(dot);
	}

	/**
	 * 按domain类型,操作类型,法验证类型,字段名,获取 相应的验证对象checkObject
	 * */
	public static CheckObject getCheckObject_Field(Class clz, DomainOperType dot, String fieldName, CheckType type) {
		DomainCheck domainCheck = getCheck(clz);
		if(domainCheck == null)
			return null;

		// getCO_Field takes the field name and check type before the operation type.
		return domainCheck.getCO_Field(fieldName, type, dot);
	}

	/**
	 * 按domain类型,操作类型,修改的id,获取 相应的验证对象checkObject
	 */
	public static CheckObject getCheckObject_Id(Class clz, DomainOperType dot, String id) {
		DomainCheck domainCheck = getCheck(clz);
		if(domainCheck == null)
			return null;

		return domainCheck.getCO_Id(id, dot);
	}

}
