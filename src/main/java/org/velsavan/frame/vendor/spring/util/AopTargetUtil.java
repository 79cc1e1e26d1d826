package org.velsavan.frame.vendor.spring.util;

import org.springframework.aop.framework.Advised;
import org.springframework.aop.support.AopUtils;

/**
 * 取得 Spring AOP 代理 (JDK 或 CGLIB, 含多层代理) 背后的目标对象
 */
public class AopTargetUtil {

	public static Object getTarget(Object proxy) throws Exception {
		Object target = proxy;
		// Loops to unwrap nested proxies until the object is no longer an Advised AOP proxy.
		while (AopUtils.isAopProxy(target) && target instanceof Advised) {
			target = ((Advised) target).getTargetSource().getTarget();
		}
		return target;
	}
}
