package com.elveza.android.util;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

/**
 * JSON through Gson.
 */
public class JsonUtil {

    private static final Gson GSON = new Gson();

    /** The object read from the JSON, or null when the text is no JSON of that type. */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static boolean isJson(String content) {
        if (content == null || content.trim().isEmpty()) {
            return false;
        }
        try {
            new JsonParser().parse(content);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
