/*
 * Wraps Gson to serialise objects to JSON and parse them back. A new Gson is built on every call,
 * with a date format defaulting to yyyy-MM-dd HH:mm:ss. Errors are logged and never thrown. The
 * parse methods return null for blank input or failed parsing.
 */
package com.elveza.android.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

public class GsonUtil {

    // 统一Json转换，提供toJson和fromJson两类方法
    // 1.出错时toJson返回"{}"或"[]"，fromJson返回null
    // 2.时间的默认格式为yyyy-MM-dd HH:mm:ss

    public static String toJson(Object object) {
        // Null input gives "{}", even when the caller expects an array.
        return toJsonWithOptions(object, null, false, null, null, false);
    }

    public static String toJsonWithOptions(Object object, Type typeOfObject, boolean prettyPrint, Double version,
            String datePattern, boolean enableComplexMapKeySerialization) {
        if (object == null) {
            return "{}";
        }
        GsonBuilder gsonBuilder = new GsonBuilder();
        if (prettyPrint) {
            gsonBuilder.setPrettyPrinting();
        }
        if (version != null) {
            gsonBuilder.setVersion(version.doubleValue());
        }

        // A blank pattern falls back to the default, so a date format is always set here.
        String temp = datePattern;
        if (StringUtil.isBlank(temp)) {
            temp = "yyyy-MM-dd HH:mm:ss";
        }
        gsonBuilder.setDateFormat(temp);

        if (enableComplexMapKeySerialization) {
            gsonBuilder.enableComplexMapKeySerialization();
        }

        return toJsonWithBuilder(object, typeOfObject, gsonBuilder);
    }

    /**
     * A null builder means a default Gson with Gson's own date handling, not the pattern above.
     */
    public static String toJsonWithBuilder(Object object, Type typeOfObject, GsonBuilder gsonBuilder) {
        String json = "";
        if (object == null) {
            return "{}";
        }

        Gson gson;

        if (gsonBuilder == null) {
            gson = new Gson();
        } else {
            gson = gsonBuilder.create();
        }

        try {
            // An explicit type is needed for generic values such as List<Foo>, whose element type
            // Gson cannot read from the instance.
            if (typeOfObject == null) {
                json = gson.toJson(object);
            } else {
                json = gson.toJson(object, typeOfObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On failure, collections, iterators, enumerations and arrays fall back to "[]". Any
            // other object falls back to "{}".
            if (object instanceof Collection || object instanceof Iterator || object instanceof Enumeration
                    || object.getClass().isArray()) {
                json = "[]";
            } else {
                json = "{}";
            }
        }

        return json;
    }

    public static <T extends Object> T fromJson(String jsonStr, Class<T> valueClz) {
        return fromJsonWithDatePattern(jsonStr, valueClz, null);
    }

    public static <T> T fromJsonType(String jsonStr, Type targetType) {
        return fromJsonTypeWithDatePattern(jsonStr, targetType, null);
    }

    public static <T> T fromJsonTypeToken(String jsonStr, TypeToken<T> typeToken) {
        return fromJsonTypeTokenWithDatePattern(jsonStr, typeToken, null);
    }

    public static <T extends Object> T fromJsonWithDatePattern(String jsonStr, Class<T> valueClz, String datePattern) {
        T ret = null;
        // Blank or null input skips parsing and returns null.
        if (!StringUtil.isBlank(jsonStr)) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            String temp = datePattern;
            if (StringUtil.isBlank(temp)) {
                temp = "yyyy-MM-dd HH:mm:ss";
            }
            gsonBuilder.setDateFormat(temp);
            Gson gson = gsonBuilder.create();

            // Malformed JSON or a type mismatch is logged and yields null.
            try {
                ret = gson.fromJson(jsonStr, valueClz);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Same as the Class variant, but takes a full Type so that generic targets parse correctly.
     */
    public static <T> T fromJsonTypeWithDatePattern(String jsonStr, Type targetType, String datePattern) {
        T ret = null;
        if (!StringUtil.isBlank(jsonStr)) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            String temp = datePattern;
            if (StringUtil.isBlank(temp)) {
                temp = "yyyy-MM-dd HH:mm:ss";
            }
            gsonBuilder.setDateFormat(temp);
            Gson gson = gsonBuilder.create();
            try {
                ret = gson.fromJson(jsonStr, targetType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static <T> T fromJsonTypeTokenWithDatePattern(String jsonStr, TypeToken<T> typeToken, String datePattern) {
        return fromJsonTypeWithDatePattern(jsonStr, typeToken.getType(), datePattern);
    }
}
