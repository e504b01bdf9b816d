/**
 * @Desc: stand-in for the Eureka registry of a run by hand: the real Eureka server on localhost:8761, not registering with itself
 */
package com.renmetec.eureka.grayscale.stubs;

import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.cloud.netflix.eureka.server.EnableEurekaServer;

@EnableAutoConfiguration
@EnableEurekaServer
public class EurekaServer {
    public static void main(String[] args) {
        new SpringApplicationBuilder(EurekaServer.class).properties("server.address=localhost", "server.port=8761",
                "eureka.client.register-with-eureka=false", "eureka.client.fetch-registry=false").run(args);
    }
}
