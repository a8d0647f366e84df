package com.elveza.linkface.liveness.util;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Stand-in for the face-liveness SDK's plan parser: the top-level entries of a liveness plan JSON
 * as strings (nested values as their JSON text).
 */
public class LivenessJsonUtils {

    public static HashMap<String, String> parseJson(String json) throws Exception {
        JSONObject object = new JSONObject(json);
        HashMap<String, String> map = new HashMap<String, String>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, String.valueOf(object.get(key)));
        }
        return map;
    }
}
