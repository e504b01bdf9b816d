/*
 * Starts the order server on a random port with the Eureka client off and checks gray routing end
 * to end. A test configuration starts two real user-server instances, one untagged and one tagged
 * v2. Each instance replies with its own metadata and the gray header it received, so the body
 * shows both which instance was chosen and what the order server sent on.
 */
package com.renmetec.eureka.grayscale;

import static org.assertj.core.api.Assertions.assertThat;

import com.netflix.appinfo.InstanceInfo;
import com.netflix.loadbalancer.Server;
import com.netflix.loadbalancer.ServerList;
import com.netflix.niws.loadbalancer.DiscoveryEnabledServer;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.cloud.netflix.ribbon.StaticServerList;
import org.springframework.context.annotation.Bean;
import org.springframework.http.RequestEntity;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = {"eureka.client.enabled=false", "server.address=localhost"})
class OrderServerTest {
    @Autowired
    private TestRestTemplate rest;

    @TestConfiguration
    static class UserServers {
        @Bean
        ServerList<Server> ribbonServerList() throws IOException {
            // The registry is off, so this static list supplies the user-server instances: the
            // first has empty metadata, the second app-gray-name v2.
            return new StaticServerList<>(userServer(Collections.emptyMap()), userServer(Collections.singletonMap("app-gray-name", "v2")));
        }

        static Server userServer(Map<String, String> metadata) throws IOException {
            // Port 0 lets the OS pick a free port, which is read back below as the instance's
            // registered port.
            HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
            server.createContext("/test/testGetUser", exchange -> {
                // The body is the metadata map's toString plus the received header, e.g.
                // {app-gray-name=v2} header=v2 from the tagged instance, or {} header=null from
                // the untagged one when nothing was sent on.
                byte[] body = (metadata + " header=" + exchange.getRequestHeaders().getFirst("app-gray-name")).getBytes();
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            server.start();
            return new DiscoveryEnabledServer(InstanceInfo.Builder.newBuilder().setAppName("user-server").setHostName("localhost")
                    .setPort(server.getAddress().getPort()).setMetadata(metadata).build(), false);
        }
    }

    private String testGetUser(String... grayName) {
        // Calling this with no grayName sends the request without a gray value.
        return rest.exchange(RequestEntity.get(URI.create("/test/testGetUser")).header("app-gray-name", grayName).build(), String.class).getBody();
    }

    @Test
    void sayHello() {
        assertThat(rest.getForObject("/test/sayHello", String.class)).isEqualTo("hello");
    }

    @Test
    void theGrayHeaderPicksTheMatchingInstanceAndIsHandedOn() {
        // It runs four rounds, so a rule that ignored the header and alternated or picked at
        // random would reach the untagged instance and fail.
        for (int i = 0; i < 4; i++) {
            assertThat(testGetUser("v2")).isEqualTo("{app-gray-name=v2} header=v2");
        }
    }

    @Test
    void withoutTheHeaderOnlyTheUntaggedInstanceAnswers() {
        assertThat(new String[] {testGetUser(), testGetUser()}).containsOnly("{} header=null");
    }
}
