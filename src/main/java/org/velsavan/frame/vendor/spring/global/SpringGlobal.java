/*
 * Keeps the Spring ApplicationContext in a static field so code outside beans, including scripts,
 * can fetch beans. It also relaxes the bean factory's check on raw versus proxy-wrapped injection.
 * Spring calls both setters while creating this component.
 */
package org.velsavan.frame.vendor.spring.global;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * SpringGlobal
 * 用于在非@Component注入的类中使用@Autowired注入类(如:Feature),则需要在Bean交由Spring管理以后进行注入使用<br>
 * <code>
 * 		BeanFactory.getBean(Feature.class) 
 * 脚本使用:
 * 		org.velsavan.frame.vendor.spring.global.SpringGlobal.ctx.getBean(Feature.class)
 * </code>
 */
@Component
public class SpringGlobal implements ApplicationContextAware,BeanFactoryAware {
	/**
	 * Null until Spring has created this component, so any lookup made earlier finds no context.
	 */
	public static ApplicationContext ctx         = null;
	
	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		ctx      = applicationContext;
	}

	/**
	 * The cast requires the factory to be a DefaultListableBeanFactory, or startup fails with
	 * ClassCastException. With the flag set, a bean that is later wrapped in a proxy can still be
	 * injected raw into a circular dependency instead of failing startup.
	 */
	@Override
	public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
		// 允许循环依赖中注入尚未被代理包装的原始Bean
		((DefaultListableBeanFactory)beanFactory).setAllowRawInjectionDespiteWrapping(true);
	}

}
