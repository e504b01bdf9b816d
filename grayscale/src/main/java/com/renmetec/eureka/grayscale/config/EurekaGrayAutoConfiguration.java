package com.renmetec.eureka.grayscale.config;

import com.renmetec.eureka.grayscale.filter.ServletHeaderFilter;
import com.renmetec.eureka.grayscale.gray.CustomEurekaMetadataRule;

import org.springframework.cloud.netflix.ribbon.RibbonClients;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * @Desc: registers the gray header filter, and gives every Ribbon client its own CustomEurekaMetadataRule as its IRule
 */
@Configuration
@RibbonClients(defaultConfiguration = CustomEurekaMetadataRule.class)
public class EurekaGrayAutoConfiguration {

    /**
     * Spring Boot maps a Filter bean to every URL, so the gray header of each request is read
     * before Ribbon picks a server.
     */
    @Bean
    public ServletHeaderFilter servletHeaderFilter() {
        return new ServletHeaderFilter();
    }
}
