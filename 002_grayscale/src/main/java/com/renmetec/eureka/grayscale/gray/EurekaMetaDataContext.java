package com.renmetec.eureka.grayscale.gray;

import java.util.HashMap;
import java.util.Map;

/**
 * @Desc: the gray metadata of the current request
 */
public class EurekaMetaDataContext {
    private final Map<String, String> eurekaMateMap = new HashMap<>();

    public Map<String, String> getEurekaMateMap() {
        return eurekaMateMap;
    }

    public String get(String key) {
        return eurekaMateMap.get(key);
    }

    public void put(String key, String value) {
        eurekaMateMap.put(key, value);
    }
}
