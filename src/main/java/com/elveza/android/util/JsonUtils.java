/*
 * Converts objects to JSON text and back with Gson, and checks whether a string parses as a JSON
 * object or array with org.json. Every toJson overload funnels into the six-argument version. That
 * version turns its flags into a GsonBuilder and hands it to the builder-taking version, which
 * makes the actual call. The fromJson overloads likewise funnel into the two date-pattern
 * versions. Each call builds a fresh Gson instance, so calls share no state, and failures come
 * back as an empty object or array literal or as null rather than as an exception.
 */
package com.elveza.android.util;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

/**
 * Json数据转换工具
 */
public class JsonUtils {

    /**
     * Returned for a null source, and kept as the result when serialization throws on a value that
     * is not a sequence.
     */
    public static final String EMPTY_OBJECT_JSON = "{}";
    public static final String EMPTY_ARRAY_JSON = "[]";
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Passed for both complex map key serialization and null-field output whenever a caller omits
     * the flag, so both are off by default.
     */
    public static final boolean DEFAULT_FLAG = false;


    public static String toJson(Object src) {
        return toJson(src, null, DEFAULT_FLAG, null, null, DEFAULT_FLAG);
    }

    public static String toJson(Object src, Type typeOfSrc) {
        return toJson(src, typeOfSrc, DEFAULT_FLAG, null, null, DEFAULT_FLAG);
    }


    public static String toJson(Object src, Type typeOfSrc, Double version) {
        return toJson(src, typeOfSrc, DEFAULT_FLAG, version, null, DEFAULT_FLAG);
    }

    public static String toJson(Object src, Type typeOfSrc, boolean outNullField) {
        return toJson(src, typeOfSrc, DEFAULT_FLAG, null, null, outNullField);
    }


    public static String toJson(Object src, Type typeOfSrc, Double version, boolean outNullField) {
        return toJson(src, typeOfSrc, DEFAULT_FLAG, version, null, outNullField);
    }

    public static String toJson(Object src, boolean outNullField) {
        return toJson(src, null, DEFAULT_FLAG, null, null, outNullField);
    }

    public static String toJson(Object src, Type typeOfSrc, boolean complexMapKeySerialization, Double version, String datePattern, boolean outNullField) {
        if (null == src) {
            return EMPTY_OBJECT_JSON;
        }

        GsonBuilder gsonBuilder = new GsonBuilder();
        if (complexMapKeySerialization) {
            gsonBuilder.enableComplexMapKeySerialization();
        }
        if (null != version) {
            gsonBuilder.setVersion(version);
        }
        gsonBuilder.setDateFormat(
                StringUtil.isEmpty(datePattern) ? DATE_FORMAT : datePattern
        );
        if (outNullField) {
            gsonBuilder.serializeNulls();
        }

        return toJson(src, typeOfSrc, gsonBuilder);
    }

    /**
     * A null builder gives a plain Gson with default settings, so DATE_FORMAT does not apply on
     * that path. A null typeOfSrc lets Gson use the runtime class of src.
     */
    public static String toJson(Object src, Type typeOfSrc, GsonBuilder gsonBuilder) {
        if (null == src) {
            return EMPTY_OBJECT_JSON;
        }


        Gson gson = null;
        if (null == gsonBuilder) {
            gson = new Gson();
        } else {
            gson = gsonBuilder.create();
        }

        String ret = EMPTY_OBJECT_JSON;
        try {
            ret = null == typeOfSrc ? gson.toJson(src) : gson.toJson(src, typeOfSrc);
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback depends on the shape of the source: a failing collection, iterator,
            // enumeration or array yields "[]", and anything else keeps the initial "{}".
            if (src instanceof Collection<?> || src instanceof Iterator<?> || src instanceof Enumeration<?> || src.getClass().isArray()) {
                ret = EMPTY_ARRAY_JSON;
            }
        }
        return ret;
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return fromJson(json, classOfT, null);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        return fromJson(json, typeOfT, null);
    }

    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        return fromJson(json, typeToken, null);
    }

    /**
     * Empty input returns null without parsing. Dates must match datePattern, or DATE_FORMAT when
     * the pattern is empty. Any parse or mapping exception is printed and turned into null, so a
     * null result can come from malformed JSON as well as from an empty string.
     */
    public static <T> T fromJson(String json, Class<T> classOfT, String datePattern) {
        if (StringUtil.isEmpty(json)) {
            return null;
        }

        GsonBuilder gsonBuilder = new GsonBuilder();
        datePattern = StringUtil.isEmpty(datePattern) ? DATE_FORMAT : datePattern;
        gsonBuilder.setDateFormat(datePattern);
        Gson gson = gsonBuilder.create();

        T ret = null;
        try {
            ret = gson.fromJson(json, classOfT);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * Follows the same flow as the Class-based version but takes a Type, so generic targets such
     * as a list of a given element type keep that element type.
     */
    public static <T> T fromJson(String json, Type typeOfT, String datePattern) {
        if (StringUtil.isEmpty(json)) {
            return null;
        }

        GsonBuilder gsonBuilder = new GsonBuilder();
        datePattern = StringUtil.isEmpty(datePattern) ? DATE_FORMAT : datePattern;
        gsonBuilder.setDateFormat(datePattern);
        Gson gson = gsonBuilder.create();

        T ret = null;
        try {
            ret = gson.fromJson(json, typeOfT);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * Unwraps the token's Type and reuses the Type-based overload with the same date handling.
     */
    public static <T> T fromJson(String json, TypeToken<T> typeToken, String datePattern) {
        return fromJson(json, typeToken.getType(), datePattern);
    }

    /**
     * 判断字符串是否为json对象或json数组
     */
    public static boolean isJson(String json) {
        // The object parser is tried first and the array parser only if it fails, so the result is
        // true when either accepts the text and false only when both throw JSONException.
        try {
            JSONObject jsonObject = new JSONObject(json);
            return true;
        } catch (JSONException ex) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                return true;
            } catch (JSONException ax) {
            }
        }
        return false;
    }
}
