/*
 * Exposes a single RestTemplate bean built from Spring Boot's injected RestTemplateBuilder.
 */
package org.velsavan.config;

import javax.annotation.Resource;

import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.client.RestTemplate;

@Configuration
public class CommonConfig {
	@Resource
    private 	RestTemplateBuilder 	builder;
	
    //RestTemplate Bean
    @Bean
    public RestTemplate restTemplate() throws Exception {
        // detectRequestFactory(false) stops the builder from choosing a request factory by
        // classpath detection, so RestTemplate keeps its own default factory.
        return builder
        		.detectRequestFactory(false)
        		.build();
        
    }
    
}
