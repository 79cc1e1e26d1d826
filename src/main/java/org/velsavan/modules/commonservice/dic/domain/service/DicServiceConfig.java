/*
 * Registers DicService as the IDicService bean unless the application defines its own. The
 * database spec is optional and stays null when no such bean exists, which turns off database
 * lookups.
 */
package org.velsavan.modules.commonservice.dic.domain.service;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class DicServiceConfig {

    @Autowired(required = false)
    private IDicServiceSpec dicService_DB;

    @Bean
    @ConditionalOnMissingBean(IDicService.class)
    public IDicService dicService() {
        return new DicService(dicService_DB);
    }
}
