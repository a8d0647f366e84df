package com.elveza.android.gubainfo.network.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONObject;

/**
 * Fills a guba bean's simple fields (text, whole numbers, decimals, flags) from the JSON keys of
 * the same names; keys the JSON lacks leave their fields as they were. Nested objects and lists
 * are the bean's own parser's work.
 */
public class ParseJSONUtil {

    public static <T> T parseString(JSONObject json, T object) {
        if (json == null || object == null) {
            return object;
        }
        for (Class<?> type = object.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || !json.has(field.getName())
                        || json.isNull(field.getName())) {
                    continue;
                }
                String key = field.getName();
                Class<?> fieldType = field.getType();
                try {
                    field.setAccessible(true);
                    if (fieldType == String.class) {
                        field.set(object, json.optString(key));
                    } else if (fieldType == int.class || fieldType == Integer.class) {
                        field.set(object, json.optInt(key));
                    } else if (fieldType == long.class || fieldType == Long.class) {
                        field.set(object, json.optLong(key));
                    } else if (fieldType == double.class || fieldType == Double.class) {
                        field.set(object, json.optDouble(key));
                    } else if (fieldType == boolean.class || fieldType == Boolean.class) {
                        field.set(object, json.optBoolean(key));
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return object;
    }
}
