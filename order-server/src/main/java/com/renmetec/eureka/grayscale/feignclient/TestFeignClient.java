/*
 * Feign proxy that sends GET test/testGetUser to the user-server service and returns the response
 * body as a string.
 */
package com.renmetec.eureka.grayscale.feignclient;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;

@FeignClient(value = "user-server")
public interface TestFeignClient {
	
	@GetMapping("test/testGetUser")
	String testGetUser();
}
