/*
 * A Spring component that, once customize adds it to the Hibernate properties, acts as the
 * session-factory interceptor. Before each statement is prepared, it prefixes the SQL with a
 * comment carrying the current user id, when one is available.
 */
package org.velsavan.frame.vendor.hibernate.interceptor;

import java.util.Map;

import org.hibernate.EmptyInterceptor;
import org.hibernate.cfg.AvailableSettings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.orm.jpa.HibernatePropertiesCustomizer;
import org.springframework.stereotype.Component;
import org.velsavan.frame.vendor.spring.springmvc.bu.UserUtil;

/**
 * Hibernate执行拦截器
 * 可SQL追加注释，可Hibernate事件监听
 */
@Component
public class HibernateInterceptor extends EmptyInterceptor implements HibernatePropertiesCustomizer {
	private static final Logger log = LoggerFactory.getLogger(HibernateInterceptor.class);

	/** 注册为 Hibernate 的会话工厂拦截器 */
	@Override
	public void customize(Map<String, Object> hibernateProperties) {
		hibernateProperties.put(AvailableSettings.INTERCEPTOR, this);
	}

	@Override
	public String onPrepareStatement(String sql) {
		// Any failure while looking up the user is only logged as a warning, and the SQL is
		// returned unchanged, so statement execution is never blocked by it.
		try {
			String userId = UserUtil.getCurUserId();
			if (userId != null) {
				sql = "/*uid=" + userId + "=uid*/" + sql;
			}
		} catch (Exception e) {
			log.warn(e.getMessage());
		}
		return sql;
	}
}
