/*
 * Boots the order service as a Spring application that registers with Eureka and turns on Feign
 * client proxies.
 */
package com.renmetec.eureka.grayscale;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.netflix.eureka.EnableEurekaClient;
import org.springframework.cloud.openfeign.EnableFeignClients;

/**
 * The scan base pattern lets components under com.renmetec subpackages be picked up.
 */
@SpringBootApplication(scanBasePackages = "com.renmetec.*")
@EnableEurekaClient
@EnableFeignClients
public class OrderServer {
	public static void main(String[] args) {
		SpringApplication.run(OrderServer.class, args);
	}
}
