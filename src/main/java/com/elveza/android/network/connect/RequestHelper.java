package com.elveza.android.network.connect;

import java.util.HashMap;
import java.util.Map;

public class RequestHelper {

    protected static com.google.gson.Gson gson = new com.google.gson.Gson();

    /**
     * 创建一个新的HashMap
     *
     * @return HashMap
     */
    protected static HashMap<String, Object> newParamMap() {
        return new HashMap<>();
    }

    /**
     * 添加一个int类型参数
     *
     * @param paramMap 原参数HashMap
     * @param key      key
     * @param value    value
     */
    protected static void putIntParam(Map<String, Object> paramMap, String key, int value) {
        // Negative values are left out of the map, so -1 means "omit this parameter"; 0 is still
        // sent.
        if (value >= 0) {
            paramMap.put(key, value);
        }
    }

    /**
     * 添加一个String类型参数
     *
     * @param paramMap 原参数HashMap
     * @param key      key
     * @param value    value
     */
    protected static void putStringParam(Map<String, Object> paramMap, String key, String value) {
        // A null value leaves the key out; an empty string is still sent.
        if (value != null) {
            paramMap.put(key, value);
        }
    }
}
