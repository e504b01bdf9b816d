/*
 * Keeps one request's gray metadata as string pairs in a HashMap; getEurekaMetaMap returns that
 * same map, not a copy, so writes through it are seen by get.
 */
package com.renmetec.eureka.grayscale.gray;

import java.util.HashMap;
import java.util.Map;

/**
 * @Desc: the gray metadata of the current request
 */
public class EurekaMetaDataContext {
    private final Map<String, String> eurekaMetaMap = new HashMap<>();

    public Map<String, String> getEurekaMetaMap() {
        return eurekaMetaMap;
    }

    public String get(String key) {
        return eurekaMetaMap.get(key);
    }

    public void put(String key, String value) {
        eurekaMetaMap.put(key, value);
    }
}
