package org.velsavan.frame.vendor.hibernate.util;

import javax.persistence.EntityManager;

import org.hibernate.MappingException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.persister.entity.SingleTableEntityPersister;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 数据库元数据工具类
 */
public class MetadataUtil {
	private static final Logger log = LoggerFactory.getLogger(MetadataUtil.class);

	/**
	 * 根据EntityManager获取对应的SessionFactory
	 *
	 * @param em EntityManager
	 * @return
	 */
	public static SessionFactory getSessionFactoryByEntityManager(EntityManager em) {
		// Requires Hibernate as the JPA provider, so that getDelegate yields a Session.
		Session session = (Session) em.getDelegate();
		return session.getSessionFactory();
	}

	/**
	 * 获取EntityPersister
	 *
	 * @param sf
	 * @param poClz PO类
	 * @return
	 */
	public static SingleTableEntityPersister getEP(SessionFactory sf, Class poClz) {
		// Null for unmapped classes; mapped persisters of another type fail the cast.
		return (SingleTableEntityPersister) sf.getClassMetadata(poClz);
	}

	/**
	 * 获取表名
	 *
	 * @param sf
	 * @param poClz PO类
	 * @return
	 */
	public static String getTableName(SessionFactory sf, Class poClz) {
		// A null or unmapped class gives null.
		if (poClz != null) {
			SingleTableEntityPersister ep = getEP(sf, poClz);
			if (ep != null) {
				return getTableName(ep);
			}
		}
		return null;
	}

	/**
	 * 获取表名
	 *
	 * @param ep EntityPersister
	 * @return
	 */
	public static String getTableName(SingleTableEntityPersister ep) {
		return ep.getTableName();
	}

	/**
	 * 获取属性对应的字段名
	 *
	 * @param ep           EntityPersister
	 * @param propertyName 属性
	 * @return
	 */
	public static String getColumnName(SingleTableEntityPersister ep, String propertyName) {
		try {
			String[] names = ep.getPropertyColumnNames(propertyName);
			if (names != null && names.length > 0) {
				// Only the first column is returned, so multi-column properties yield one column
				// name.
				return names[0];
			}
		} catch (MappingException e) {
			// An unmapped property is logged and gives null instead of throwing.
			log.error("【Error】 属性 " + propertyName + "不存在映射字段");
		}
		return null;
	}

	/**
	 * 获取属性对应的字段名
	 *
	 * @param sf
	 * @param poClz        PO类
	 * @param propertyName 属性
	 * @return
	 */
	public static String getColumnName(SessionFactory sf, Class poClz, String propertyName) {
		SingleTableEntityPersister ep = getEP(sf, poClz);
		if (ep != null) {
			return getColumnName(ep, propertyName);
		}
		return null;
	}
}
