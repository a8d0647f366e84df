package com.elveza.home.bean;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The request parameters the config gives for one list of live shows (hot, new, home page).
 */
public class LiveParamConfigInfo implements Serializable {

    private final Map<String, String> params = new LinkedHashMap<>();

    /** Null for a missing object; otherwise every key of the object with its text value. */
    public static LiveParamConfigInfo prase(JSONObject object) {
        if (object == null) {
            return null;
        }
        LiveParamConfigInfo info = new LiveParamConfigInfo();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            info.params.put(key, object.optString(key));
        }
        return info;
    }
}
