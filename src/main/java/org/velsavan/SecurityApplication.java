/*
 * Boots the Spring application. Components, JPA entities and repositories are scanned in both the
 * org.velsavan and app packages. Repositories get BaseRepositoryImpl as their base class, and
 * auditing takes the current auditor from the baseAuditorAware bean. Scheduled methods are
 * enabled, and servlet components are registered from ZenSessionContextListener's package.
 */
package org.velsavan;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.boot.web.servlet.ServletComponentScan;
import org.springframework.data.jpa.repository.config.EnableJpaAuditing;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.velsavan.frame.func.http.sessioncontext.ZenSessionContextListener;
import org.velsavan.frame.vendor.spring.springdata.jpa.domain.repository.BaseRepositoryImpl;

/**
 * 启动类
 */
@SpringBootApplication(scanBasePackages = {"org.velsavan", "app"})
@EntityScan({"org.velsavan", "app"})
@EnableJpaRepositories(basePackages = {"org.velsavan", "app"}, repositoryBaseClass = BaseRepositoryImpl.class)
@EnableJpaAuditing(auditorAwareRef = "baseAuditorAware")
@EnableScheduling
@ServletComponentScan(basePackageClasses = ZenSessionContextListener.class)
public class SecurityApplication {

	public static void main(String[] args) {
		SpringApplication.run(SecurityApplication.class, args);
	}
}
