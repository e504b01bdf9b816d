/*
 * Drives CustomEurekaMetadataRule against a plain BaseLoadBalancer and the thread's gray context,
 * covering cases where choose must return null: no servers, servers that are not Eureka instances,
 * and a gray name no instance carries.
 */
package com.renmetec.eureka.grayscale.gray;

import static org.assertj.core.api.Assertions.assertThat;

import com.netflix.appinfo.InstanceInfo;
import com.netflix.loadbalancer.BaseLoadBalancer;
import com.netflix.loadbalancer.Server;
import com.netflix.niws.loadbalancer.DiscoveryEnabledServer;
import com.renmetec.eureka.grayscale.constants.Constants;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CustomEurekaMetadataRuleTest {
    private final CustomEurekaMetadataRule rule = new CustomEurekaMetadataRule();
    private final BaseLoadBalancer loadBalancer = new BaseLoadBalancer();

    @AfterEach
    void removeContext() {
        // The context is a static ThreadLocal, so without this a gray name put by one test would
        // stay on the thread for later tests.
        EurekaMetaDataContextHolder.remove();
    }

    /**
     * Servers pile up in this test's balancer across calls, because JUnit makes a new test
     * instance per method; choose gets a null key.
     */
    private Server choose(Server... servers) {
        loadBalancer.addServers(Arrays.asList(servers));
        rule.setLoadBalancer(loadBalancer);
        return rule.choose(null);
    }

    /**
     * The gray metadata value is v followed by the port, so ports 1 and 2 give v1 and v2, and v9
     * matches neither.
     */
    private static Server eurekaServer(int port) {
        return new DiscoveryEnabledServer(InstanceInfo.Builder.newBuilder().setAppName("user-server").setHostName("localhost").setPort(port)
                .setMetadata(Collections.singletonMap(Constants.GRAY_HEADER_NAME, "v" + port)).build(), false);
    }

    @Test
    void noServerOrNoEurekaInstanceGivesNone() {
        assertThat(choose()).isNull();
        assertThat(choose(new Server("localhost", 1), new Server("localhost", 2))).isNull();
    }

    @Test
    void aGrayNameThatNoInstanceCarriesGetsNoneOfTheGrayInstances() {
        EurekaMetaDataContextHolder.getContext().put(Constants.GRAY_HEADER_NAME, "v9");
        assertThat(choose(eurekaServer(1), eurekaServer(2))).isNull();
    }
}
