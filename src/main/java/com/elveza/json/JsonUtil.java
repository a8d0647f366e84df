/*
 * Wraps Gson for turning objects into JSON and back, with a default date pattern of "yyyy-MM-dd
 * HH:mm:ss", optional version filtering, optional null serialization and optional pretty printing.
 * The toJson overloads funnel into the six-argument form, which configures a GsonBuilder and
 * passes it to the builder form; errors there return "{}", or "[]" for collection-like input,
 * instead of throwing. The fromJson overloads funnel into the class-based or type-based form,
 * which returns null for empty input or any parse error. A new Gson is built on every call, so no
 * settings carry over between calls. isValidJson checks with org.json whether text parses as an
 * object or an array.
 */
package com.elveza.json;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    public final static String EMPTY_OBJECT = "{}";
    public final static String EMPTY_ARRAY = "[]";

    public final static String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public final static boolean prettyPrint = false;

    /**
     * @param object 要转成json的对象
     * @return json字符串
     */
    public static String toJson(Object object) {
        // With a null type Gson serializes by the object's runtime class.
        return JsonUtil.toJson(object, null, false);
    }

    public static String toJson(Object object, Type type) {
        return JsonUtil.toJson(object, type, false);
    }

    /**
     * prettyPrint (false) fills the last slot, so null fields are left out of the output.
     */
    public static String toJson(Object object, Type type, Double serializeVersion) {
        return JsonUtil.toJson(object, type, false, serializeVersion, DATE_PATTERN, prettyPrint);
    }

    /**
     * A null pattern is replaced by DATE_PATTERN in the full form, so dates always get a format.
     */
    public static String toJson(Object object, Type type, boolean serializeNullsFlag) {
        return JsonUtil.toJson(object, type, false, null, null, serializeNullsFlag);
    }

    public static String toJson(Object object, Type type, Double serializeVersion, boolean serializeNullsFlag) {
        return JsonUtil.toJson(object, type, false, serializeVersion, DATE_PATTERN, serializeNullsFlag);
    }

    public static String toJson(Object object, boolean serializeNullsFlag) {
        return JsonUtil.toJson(object, null, false, null, null, serializeNullsFlag);
    }

    /**
     * orFlag turns on pretty printing. A null object returns "{}" even when the caller expected an
     * array.
     */
    public static String toJson(Object object, Type type, boolean orFlag, Double serializeVersion, String pattern, boolean serializeNullsFlag) {
        if (object == null) {
            return EMPTY_OBJECT;
        }

        GsonBuilder builder = new GsonBuilder();
        if (orFlag) {
            builder.setPrettyPrinting();
        }

        if (serializeVersion != null) {
            builder.setVersion(serializeVersion);
        }

        // An empty or null pattern falls back to DATE_PATTERN.
        if (TextUtils.isEmpty(pattern)) {
            builder.setDateFormat(JsonUtil.DATE_PATTERN);
        } else {
            builder.setDateFormat(pattern);
        }
        if (serializeNullsFlag) {
            builder.serializeNulls();
        }
        return toJson(object, type, builder);
    }

    /**
     * A null builder gives a default Gson with Gson's own date handling rather than DATE_PATTERN.
     */
    public static String toJson(Object object, Type type, GsonBuilder gsonBuilder) {
        if (object == null) {
            return EMPTY_OBJECT;
        }

        Gson gson;
        if (gsonBuilder == null) {
            gson = new Gson();
        } else {
            gson = gsonBuilder.create();
        }

        // Starts as "{}", so a failure on anything that is not collection-like returns "{}".
        String json = EMPTY_OBJECT;
        try {
            if (type == null) {
                json = gson.toJson(object);
            } else {
                json = gson.toJson(object, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 集合、迭代器和数组类型失败时返回空数组
            if (object instanceof Collection || object instanceof Iterator || object instanceof Enumeration
                    || object.getClass().isArray()) {
                // Example: a List that fails to serialize returns "[]", while a Map that fails
                // returns "{}".
                json = EMPTY_ARRAY;
            }
        }

        return json;
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return fromJson(json, clazz, null);
    }

    public static <T> T fromJson(String json, Type type) {
        return fromJson(json, type, null);
    }

    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        return fromJson(json, typeToken, null);
    }

    public static <T> T fromJson(String json, Class<T> clazz, String pattern) {
        // Null or empty text returns null without building Gson.
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        GsonBuilder builder = new GsonBuilder();
        if (TextUtils.isEmpty(pattern)) {
            pattern = JsonUtil.DATE_PATTERN;
        }

        builder.setDateFormat(pattern);
        Gson gson = builder.create();

        T t = null;
        try {
            // Any Gson error, malformed text or a type mismatch, is logged and swallowed, so a
            // null result cannot tell empty input from bad input.
            t = gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    public static <T> T fromJson(String json, Type type, String pattern) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        GsonBuilder builder = new GsonBuilder();
        if (TextUtils.isEmpty(pattern)) {
            pattern = JsonUtil.DATE_PATTERN;
        }
        builder.setDateFormat(pattern);
        Gson gson = builder.create();

        T t = null;
        try {
            t = gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    public static <T> T fromJson(String json, TypeToken<T> typeToken, String pattern) {
        // typeToken must be non-null, since getType() is called before any check.
        return fromJson(json, typeToken.getType(), pattern);
    }

    /**
     * Tries an object first, then an array. Example: "[1,2]" fails as an object but parses as an
     * array, so true; "abc" fails both, so false.
     */
    public static boolean isValidJson(String json) {
        try {
            new JSONObject(json);
        } catch (JSONException e) {
            try {
                new JSONArray(json);
            } catch (JSONException ex) {
                return false;
            }
        }
        return true;
    }

}
