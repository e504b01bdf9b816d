/*
 * Exposes two GET endpoints under test: one answers locally with a fixed string, and the other
 * forwards the call to user-server through the Feign client.
 */
package com.renmetec.eureka.grayscale.controller;

import com.renmetec.eureka.grayscale.feignclient.TestFeignClient;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("test")
public class TestController {
	@Autowired
    private TestFeignClient testFeignClient; 

    @GetMapping("sayHello")
    public String sayHello(){
        return "hello";
    }
    
    @GetMapping("testGetUser")
    public String testGetUser() {
        // Returns user-server's response body unchanged, with no fallback or error handling here.
        return testFeignClient.testGetUser();
    }
}
