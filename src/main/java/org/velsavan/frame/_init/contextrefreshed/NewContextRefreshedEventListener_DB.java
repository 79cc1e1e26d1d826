/*
 * Runs on every context refresh. It finds each BaseRepository bean and unwraps its proxy to the
 * BaseRepositoryImpl target to learn the entity class. It then registers the bean itself, not the
 * unwrapped target, in Domain_DB under that class. A repeated refresh registers the same
 * repositories again.
 */
package org.velsavan.frame._init.contextrefreshed;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.stereotype.Component;
import org.velsavan.frame.api.Domain_DB;
import org.velsavan.frame.vendor.spring.springdata.jpa.domain.repository.BaseRepository;
import org.velsavan.frame.vendor.spring.springdata.jpa.domain.repository.BaseRepositoryImpl;
import org.velsavan.frame.vendor.spring.util.AopTargetUtil;

/**
 * <p>上下文刷新后，按实体类登记各 BaseRepository</p>
 *
 */
@Component
public class NewContextRefreshedEventListener_DB implements ApplicationListener<ContextRefreshedEvent> {

    private static final Logger log = LoggerFactory.getLogger(NewContextRefreshedEventListener_DB.class);
    @Override
    public void onApplicationEvent(ContextRefreshedEvent event) {

        Map<String, BaseRepository> beans = event.getApplicationContext().getBeansOfType(BaseRepository.class);
        for(BaseRepository bean:beans.values()) {
            BaseRepositoryImpl dao_target = null;
            try {
                // The target is needed only for getEntityClass; the stored value is the original
                // bean, so calls made through Domain_DB still go through its proxy.
                dao_target = (BaseRepositoryImpl) AopTargetUtil.getTarget(bean);
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }

            Domain_DB.setDao(dao_target.getEntityClass(),bean);

        }
        // Logged once per refresh, after all repositories have been handled, with the class of the
        // event source.
        log.info("=====ContextRefreshedEvent=====" + event.getSource().getClass().getName());

    }


}
