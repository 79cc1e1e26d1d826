/*
 * Static pass-throughs to SpringContextUtil for fetching beans by name, type or both, and for
 * reading the Spring Environment and its active profiles.
 */
package org.velsavan.frame.api;

import org.springframework.core.env.Environment;
import org.velsavan.frame.vendor.spring.util.SpringContextUtil;

/**
 * spring相关api信息
 */
public class Spring {


	/**
	 * @see SpringContextUtil#getBean(String, Class)
	 */
	public static <T> T getBean(String beanName, Class<T> requiredType) {
		return SpringContextUtil.getBean(beanName, requiredType);
	}

	/**
	 * @see SpringContextUtil#getBean(String)
	 */
	public static Object getBean(String beanName) {
		return SpringContextUtil.getBean(beanName);
	}

	/**
	 * @see SpringContextUtil#getBean(Class)
	 */
	public static <T> T getBean(Class<T> clz) {
		return SpringContextUtil.getBean(clz);
	}

	/**
	 * 获取环境变量类Environment
	 * @return
	 */
	public static Environment getEnvironment(){
		return SpringContextUtil.getEnvironment();
	}


	/**
	 * 获取当前环境下的额外配置项列表
	 * （从Environment获取）
	 * @return
	 */
	public static String[] getActiveProfiles(){
		// When SpringContextUtil gives no Environment, null is returned rather than an empty
		// array, so callers must check for null.
		Environment e = getEnvironment();
		if(e != null)
			return e.getActiveProfiles();
		else
			return null;
	}

}
