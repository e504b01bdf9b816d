/*
 * Ribbon rule that routes a call to Eureka instances whose metadata gray name equals the gray name
 * of the current request. It reads the request's gray name from the context holder filled by
 * ServletHeaderFilter. It then sorts the balancer's servers into matching instances and instances
 * with no gray name. It picks round-robin through the inherited zone-avoidance predicate, trying
 * the matching group first. Instances tagged with a different gray name, and servers that are not
 * Eureka instances, are never returned.
 */
package com.renmetec.eureka.grayscale.gray;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.StrUtil;

import com.google.common.base.Optional;
import com.renmetec.eureka.grayscale.constants.Constants;
import com.netflix.loadbalancer.Server;
import com.netflix.loadbalancer.ZoneAvoidanceRule;
import com.netflix.niws.loadbalancer.DiscoveryEnabledServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Desc: 自定义Eureka中的元数据规则
 */
public class CustomEurekaMetadataRule extends ZoneAvoidanceRule {
    private static final Logger log = LoggerFactory.getLogger(CustomEurekaMetadataRule.class);
    /**
     * Round-robin choice among servers whose gray name matches the request's, else among servers without one
     */
    @Override
    public Server choose(Object key) {
        EurekaMetaDataContext context = EurekaMetaDataContextHolder.getContext();
        Map<String, String> attributes = context.getEurekaMetaMap();
        // 获取指定灰度标识header，feign中处理，把请求上一个服务的标识传过来
        String grayName = attributes.get(Constants.GRAY_HEADER_NAME);
        // 获取所有service对象
        List<Server> allServerList = getLoadBalancer().getAllServers();
        log.info("choose server grayName={}, serverList={}", grayName, allServerList);
        // With no servers known to the balancer, the caller gets null.
        if (CollectionUtil.isEmpty(allServerList)) {
            return null;
        }

        List<Server> matchedServerList = new ArrayList<>();
        List<Server> notMatchedServerList = new ArrayList<>();
        // 遍历服务接口，得到匹配和不匹配的服务分别添加到不同的List中
        doMatches(grayName, allServerList, matchedServerList, notMatchedServerList);

        // 先匹配有grayName的服务
        if (!matchedServerList.isEmpty()) {
            // The inherited predicate may filter out every matched server, leaving the Optional
            // absent, so control falls through to the untagged group.
            Optional<Server> server = this.getPredicate().chooseRoundRobinAfterFiltering(matchedServerList, key);
            if (server.isPresent()) {
                return server.get();
            }
        }
        // 其次无灰度标识的服务
        if (!notMatchedServerList.isEmpty()) {
            // Fallback: untagged instances serve requests whose gray group has no usable instance,
            // as well as requests with no gray name.
            Optional<Server> server = this.getPredicate().chooseRoundRobinAfterFiltering(notMatchedServerList, key);
            if (server.isPresent()) {
                return server.get();
            }
        }
        // Reached when neither group yields a server, for example when every instance is tagged
        // with another gray name.
        return null;
    }

    /**
     * 遍历服务接口，得到匹配 和 不匹配的服务分别添加到不同的List中
     */
    private void doMatches(String grayName, List<Server> allServerList, List<Server> matchedServerList, List<Server> notMatchedServerList) {
        // 判断是否满足灰度标识
        for (Server server : allServerList) {
            // 不是Eureka实例，跳过
            if (!(server instanceof DiscoveryEnabledServer)) {
                // Without instance metadata such a server lands in neither list, so it is never
                // chosen.
                continue;
            }
            // 这个是eureka实例的包装
            DiscoveryEnabledServer discoveryEnabledServer = (DiscoveryEnabledServer) server;
            Map<String, String> metadata = discoveryEnabledServer.getInstanceInfo().getMetadata();
            // The metadata key is the same string as the request header name.
            String metaGrayName = metadata.get(Constants.GRAY_HEADER_NAME);

            //  未设置元数据
            if (StrUtil.isBlank(metaGrayName)) {
                // Untagged instances stay candidates whatever the request's gray name is.
                notMatchedServerList.add(server);
                continue;
            }

            // 需要匹配
            if (StrUtil.isNotBlank(grayName) && StrUtil.equals(grayName, metaGrayName)) {
                matchedServerList.add(server);
                continue;
            }

            // 元数据和请求不一致，跳过
        }

    }
}
