/**
 * @Desc: stand-in for user-server: registers with Eureka as user-server on localhost, its port and its metadata
 * app-gray-name taken from the arguments, and answers with the instance that served and the app-gray-name header it got
 */
package com.renmetec.eureka.grayscale.stubs;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RestController;

@RestController
@EnableAutoConfiguration
public class UserServer {
    @Value("${server.port}")
    private String port;
    @Value("${eureka.instance.metadata-map.app-gray-name:}")
    private String grayName;

    @GetMapping("test/testGetUser")
    public String testGetUser(@RequestHeader(value = "app-gray-name", required = false) String header) {
        return "user-server port=" + port + " app-gray-name=" + grayName + " header=" + header;
    }

    public static void main(String[] args) {
        new SpringApplicationBuilder(UserServer.class).properties("spring.application.name=user-server",
                "server.address=localhost", "eureka.instance.hostname=localhost").run(args);
    }
}
