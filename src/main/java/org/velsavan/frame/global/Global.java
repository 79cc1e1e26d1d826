package org.velsavan.frame.global;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax0.license3j.License;

import org.velsavan.frame.base.domain.obj.DomainObject;
import org.velsavan.frame.base.domain.obj.PojoObject;

/**
 * 全局状态
 */
public class Global {
	/** 应用配置, InitFrame 启动时设置 */
	public static AppProperty ap;
	/** 是否进行授权验证 */
	public static boolean checkLicense = true;
	/** 授权已过期 */
	public static boolean isLicenseExpiredDate = false;
	/** 授权即将过期 */
	public static boolean isLicenseExpiredDate_EarlyWarning = false;
	/** 已验证的授权 */
	public static License license;
	/** 持久化单元名 -> EntityManager */
	public static Map<String, Object> emMap = new ConcurrentHashMap<>();
	/** 实体类 -> 领域信息 */
	public static Map<Class, DomainObject> domainInfo = new ConcurrentHashMap<>();
	/** 类 -> POJO信息 */
	public static Map<Class, PojoObject> pojoInfo = new ConcurrentHashMap<>();
}
