/*
 * Servlet filter that puts the incoming gray-name header into the context holder for the length of
 * one request, then clears it. The value stored here is what the Feign interceptor forwards and
 * what CustomEurekaMetadataRule uses to pick instances.
 */
package com.renmetec.eureka.grayscale.filter;

import cn.hutool.core.util.StrUtil;

import com.renmetec.eureka.grayscale.constants.Constants;
import com.renmetec.eureka.grayscale.gray.EurekaMetaDataContextHolder;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Desc: servlet请求获取header
 */
public class ServletHeaderFilter implements Filter {

    private static final Logger log = LoggerFactory.getLogger(ServletHeaderFilter.class);

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {
        try {
            HttpServletRequest request = (HttpServletRequest) servletRequest;
            String grayName = request.getHeader(Constants.GRAY_HEADER_NAME);
            // Blank or missing headers are not stored, so the rule then sees no gray name and uses
            // only untagged instances.
            if (StrUtil.isNotBlank(grayName)) {
                EurekaMetaDataContextHolder.getContext().put(Constants.GRAY_HEADER_NAME, grayName);
            }
            // The chain runs after the value is stored, so every Feign call and load-balancer
            // choice made while handling the request can see it.
            filterChain.doFilter(servletRequest, servletResponse);
        } catch (Exception e) {
            log.error("GrayHeaderNameFilter doFilter error", e);
            // Rethrown after logging so the container still handles the failure as usual.
            throw e;
        } finally {
            // Runs on success and on failure, so the gray name set above never outlives the
            // request that supplied it.
            EurekaMetaDataContextHolder.remove();
        }
    }

    @Override
    public void destroy() {
        EurekaMetaDataContextHolder.remove();
    }
}
