/*
 * Helpers for building request parameter maps that leave out unset values.
 */
package com.elveza.connect;

import java.util.HashMap;
import java.util.Map;

public class ParamUtil {
    protected static com.google.gson.Gson gson = new com.google.gson.Gson();

    protected static HashMap<String, Object> createParams() {
        return new HashMap<>();
    }

    protected static void putIntParam(Map<String, Object> params, String key, int value) {
        // Negative ints count as unset and are omitted, while 0 is kept.
        if (value >= 0) {
            params.put(key, value);
        }
    }

    protected static void putStringParam(Map<String, Object> params, String key, String value) {
        // Null strings are omitted, while empty strings are kept.
        if (value != null) {
            params.put(key, value);
        }
    }
}
