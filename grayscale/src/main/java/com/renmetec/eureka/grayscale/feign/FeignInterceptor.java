/*
 * Copies the gray name from the current request context onto each outgoing Feign request as a
 * header. This passes the caller's gray group to the next service, where ServletHeaderFilter reads
 * it back into that service's context.
 */
package com.renmetec.eureka.grayscale.feign;

import com.renmetec.eureka.grayscale.config.EurekaGrayAutoConfiguration;
import com.renmetec.eureka.grayscale.constants.Constants;
import com.renmetec.eureka.grayscale.gray.EurekaMetaDataContextHolder;

import feign.RequestInterceptor;
import feign.RequestTemplate;

import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;

/**
 * @desc: feign拦截器
 */
@Configuration
@AutoConfigureBefore(EurekaGrayAutoConfiguration.class)
@Order(1)
public class FeignInterceptor implements RequestInterceptor {

    /**
     * Called for every request. Add data using methods on the supplied {@link RequestTemplate}.
     */
    @Override
    public void apply(RequestTemplate requestTemplate) {
        // Reads the value that ServletHeaderFilter stored under this key for the incoming request.
        String grayName = EurekaMetaDataContextHolder.getContext().get(Constants.GRAY_HEADER_NAME);
        // The header name matches the key ServletHeaderFilter looks up, so the value carries
        // across each hop.
        requestTemplate.header(Constants.GRAY_HEADER_NAME, grayName);
    }
}
