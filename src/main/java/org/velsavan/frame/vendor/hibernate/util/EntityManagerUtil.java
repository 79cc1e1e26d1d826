package org.velsavan.frame.vendor.hibernate.util;

import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.metamodel.EntityType;

import org.velsavan.frame.global.Global;

/**
 * EntityManager工具类
 */
public class EntityManagerUtil {

	/**
	 * 检查EntityManager是否存在PO类映射
	 *
	 * @param em    EntityManager
	 * @param poClz PO类
	 * @return fasle:不存在，true:存在
	 */
	public static boolean checkPO(EntityManager em, Class poClz) {
		for (EntityType et : em.getMetamodel().getEntities()) {
			// Exact class match only; subclasses and proxy classes do not count.
			if (et.getJavaType() == poClz) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取默认EntityManager
	 *
	 * @return
	 */
	public static EntityManager getDefaultEntityManager() {
		// The key must match the name the primary persistence unit is registered under in
		// Global.emMap.
		return (EntityManager) Global.emMap.get("primaryPersistenceUnit");
	}

	/**
	 * 获取PO所在的EntityManager
	 * 从emMap中检查
	 *
	 * @param emMap EntityManager集合
	 * @param poClz PO类
	 * @return 找到，返回对应EntityManager；找不到，返回null
	 */
	public static EntityManager getEntityManagerByPO(Map<String, Object> emMap, Class poClz) {
		// The first match in map iteration order wins. Every value must be an EntityManager, or
		// the cast fails.
		for (Map.Entry<String, Object> entry : emMap.entrySet()) {
			EntityManager tmp = (EntityManager) entry.getValue();
			if (checkPO(tmp, poClz)) {
				return tmp;
			}
		}
		return null;
	}

	/**
	 * 获取PO所在的EntityManager，其次默认EntityManager
	 * 从emMap中检查
	 *
	 * @param emMap EntityManager集合
	 * @param poClz PO类
	 * @return
	 */
	public static EntityManager getEMByPO_Or_Default(Map<String, Object> emMap, Class poClz) {
		EntityManager em = getEntityManagerByPO(emMap, poClz);
		if (em == null) {
			em = EntityManagerUtil.getDefaultEntityManager();
		}
		return em;
	}
}
