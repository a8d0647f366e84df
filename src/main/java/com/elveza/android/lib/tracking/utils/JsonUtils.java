/*
 * Wraps Gson. Serialisation overloads all end in toJson(Object, Type, GsonBuilder): the short
 * forms pass fixed options to the seven-argument form, which configures a GsonBuilder and hands it
 * on. Deserialisation overloads each build a Gson with a date pattern and return null instead of
 * throwing. A new Gson is built per call; the only shared state is the static exclusion strategy.
 */
package com.elveza.android.lib.tracking.utils;

import android.text.TextUtils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

public class JsonUtils {

    /**
     * Skips any field whose name starts with an underscore, such as _cache, while keeping every
     * class.
     */
    public static ExclusionStrategy excludeUnderscoreStrategy = new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes field) {
            return field.getName().startsWith("_");
        }

        @Override
        public boolean shouldSkipClass(Class<?> type) {
            return false;
        }
    };


    /**
     * 序列化
     */
    public static String toJson(Object object) {
        // Defaults: no explicit type, no @Expose filtering, no version, the standard date pattern,
        // nulls omitted and no underscore exclusion.
        return toJson(object, null, false, null, null, false, false);
    }

    public static String toJson(boolean prettyPrinting, Object object) {
        return toJson(object, null, false, null, null, false, prettyPrinting);
    }

    public static String toJson(Object object,
                                Type type,
                                boolean excludesFieldsWithoutExposeAnnotation,
                                Double version,
                                String datePattern,
                                boolean serializeNulls,
                                boolean prettyPrinting) {
        // A null object serialises as "{}", not "null".
        String json = "{}";

        if (object != null) {
            GsonBuilder builder = new GsonBuilder();

            if (excludesFieldsWithoutExposeAnnotation) {
                builder.excludeFieldsWithoutExposeAnnotation();
            }

            //设置版本
            if (version != null) {
                builder.setVersion(version);
            }

            // A null or empty pattern falls back to "yyyy-MM-dd HH:mm:ss", used for java.util.Date
            // fields.
            String pattern = datePattern;
            if (TextUtils.isEmpty(pattern)) {
                pattern = "yyyy-MM-dd HH:mm:ss";
            }

            builder.setDateFormat(pattern);

            // This flag only installs the underscore exclusion; no pretty-printing is configured,
            // so output stays compact.
            if (prettyPrinting) {
            /*
			 * Using Gson exclusion strategies:
			 */
                builder.setExclusionStrategies(excludeUnderscoreStrategy);
            }

            if (serializeNulls) {
                builder.serializeNulls();
            }

            json = toJson(object, type, builder);
        }

        return json;
    }

    public static String toJson(Object object, Type type, GsonBuilder builder) {
        String json = "{}";

        if (object != null) {
            Gson gson;
            // With no builder, Gson's defaults apply, including its own date format.
            if (builder == null) {
                gson = new Gson();
            } else {
                gson = builder.create();
            }

            try {
                if (type == null) {
                    json = gson.toJson(object);
                } else {
                    json = gson.toJson(object, type);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // On failure, collection-like or array inputs yield "[]" and anything else keeps
                // "{}"; for example an ArrayList whose elements cannot be serialised returns "[]".
                if (object instanceof Collection || object instanceof Iterator
                        || object instanceof Enumeration || object.getClass().isArray()) {
                    json = "[]";
                }
            }
        }

        return json;
    }

    /**
     * 反序列化
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        return fromJson(json, classOfT, null);
    }

    public static <T> T fromJson(String json, Type type) {
        return fromJson(json, type, null);
    }

    public static <T> T fromJson(String json, Class<T> classOfT, String datePattern) {

        Object object = null;

        // Null or empty input returns null without parsing; parse errors are printed and also give
        // null.
        if (!TextUtils.isEmpty(json)) {
            GsonBuilder builder = new GsonBuilder();
            String pattern = datePattern;
            if (TextUtils.isEmpty(pattern)) {
                pattern = "yyyy-MM-dd HH:mm:ss";
            }
            builder.setDateFormat(pattern);
            Gson gson = builder.create();
            try {
                object = gson.fromJson(json, classOfT);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return (T) object;
    }

    /**
     * Use this overload for generic targets, passing a Type such as one built with Gson's
     * TypeToken.
     */
    public static <T> T fromJson(String json, Type type, String datePattern) {
        Object object = null;

        if (!TextUtils.isEmpty(json)) {
            GsonBuilder builder = new GsonBuilder();
            String pattern = datePattern;
            if (TextUtils.isEmpty(pattern)) {
                pattern = "yyyy-MM-dd HH:mm:ss";
            }
            builder.setDateFormat(pattern);
            Gson gson = builder.create();
            try {
                object = gson.fromJson(json, type);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        return (T) object;
    }
}
