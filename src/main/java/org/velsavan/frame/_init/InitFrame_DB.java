/*
 * Under the hibernate profile only, stores the container-injected EntityManager in the shared
 * Global.emMap at startup, under the key primaryPersistenceUnit, so code that is not injected by
 * Spring can look it up by that name.
 */
package org.velsavan.frame._init;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.CommandLineRunner;
import org.springframework.context.annotation.Profile;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;
import org.velsavan.frame.global.Global;

/**   
 * <p>Title: InitFrame_DB.java</p>  
 * <p>Description: APP 初始化,注册默认 EntityManager</p>
 *
 */
@Component
@Profile("hibernate")
@Order(100)
public class InitFrame_DB implements CommandLineRunner {
	private static final Logger log = LoggerFactory.getLogger(InitFrame_DB.class);

	@PersistenceContext
	private EntityManager em;

	@Override
	public void run(String... args) throws Exception {
		log.info("框架初始化_DB......");
		init();
		
	}

	//初始化框架
	private void init() {
		// The key is fixed, so a second run replaces the earlier entry instead of adding one.
		Global.emMap.put("primaryPersistenceUnit",em);
	}

}
