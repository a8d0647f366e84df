package com.elveza.android.fund.util;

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

/**
 * Json解析辅助类
 *
 */
public class GsonUtils {

    /**
     * 转换结果空对象提示
     */
    public static final String EMPTY_JSON_OBJECT = "{}";

    /**
     * 转换结果空数组提示
     */
    public static final String EMPTY_JSON_ARRAY = "[]";

    /**
     * 默认日期格式
     */
    public static final String DEFAULT_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 默认转换标记
     */
    public static final boolean DEFAULT_FLAG = false;

    /**
     * 对象转化json
     *
     * @param src
     *            源对象
     * @return json字符串
     */
    public static String toJson(Object src) {
        // Every toJson overload ends in the six-argument form. By default complex keys are off,
        // there is no version, the date pattern is DEFAULT_DATE_PATTERN and fProcess is false.
        return toJson(src, null, DEFAULT_FLAG, null, null, DEFAULT_FLAG);
    }

    /**
     * 对象转化json
     *
     * @param src
     *            源对象
     * @param typeOfSrc
     *            对象类型
     * @return json字符串
     */
    public static String toJson(Object src, Type typeOfSrc) {
        return toJson(src, typeOfSrc, DEFAULT_FLAG, null, null, DEFAULT_FLAG);
    }

    /**
     * 对象转化json
     *
     * @param src
     *            源对象
     * @param typeOfSrc
     *            对象类型
     * @param version
     *            版本号(当前类的Since, Until)
     * @return json字符串
     */
    public static String toJson(Object src, Type typeOfSrc, Double version) {
        return toJson(src, typeOfSrc, DEFAULT_FLAG, version, null, DEFAULT_FLAG);
    }

    /**
     * 对象转化json
     *
     * @param src
     *            源对象
     * @param typeOfSrc
     *            对象类型
     * @param serializeNulls
     *            空值是否序列化
     * @return json字符串
     */
    public static String toJson(Object src, Type typeOfSrc,
                                boolean serializeNulls) {
        return toJson(src, typeOfSrc, DEFAULT_FLAG, null, null, serializeNulls);
    }

    /**
     * 对象转化json
     *
     * @param src
     *            源对象
     * @param typeOfSrc
     *            对象类型
     * @param version
     *            版本号(当前类的Since, Until)
     * @param serializeNulls
     *            空值是否序列化
     * @return json字符串
     */
    public static String toJson(Object src, Type typeOfSrc, Double version,
                                boolean serializeNulls) {
        return toJson(src, typeOfSrc, DEFAULT_FLAG, version, null,
                serializeNulls);
    }

    /**
     * 对象转化json
     *
     * @param src
     *            源对象
     * @param serializeNulls
     *            空值是否序列化
     * @return json字符串
     */
    public static String toJson(Object src, boolean serializeNulls) {
        return toJson(src, null, DEFAULT_FLAG, null, null, serializeNulls);
    }

    /**
     * 对象转化json
     *
     * @param src
     *            源对象
     * @param typeOfSrc
     *            对象类型
     * @param complexMapKeySerialization
     *            复杂Key序列化
     * @param version
     *            版本号(当前类的Since, Until)
     * @param dateFormat
     *            日期格式
     * @param fProcess
     *            是否空值格式化和反序列化处理 false:不处理,该方法不会处理为null的值,使用gson默认 true:格式化空值和并反序列化
     * @return json字符串
     */
    public static String toJson(Object src, Type typeOfSrc,
                                boolean complexMapKeySerialization, Double version,
                                String dateFormat, boolean fProcess) {
        // null值不做处理
        if (null == src)
            return EMPTY_JSON_OBJECT;
        // A new builder and Gson are made on every call; nothing is cached.
        GsonBuilder builder = new GsonBuilder();
        if (complexMapKeySerialization) {
            builder.enableComplexMapKeySerialization();
        }
        if (null != version) {
            // With version 1.0, a field marked @Since(1.1) is left out of the output.
            builder.setVersion(version.doubleValue());
        }
        // A null or empty dateFormat falls back to DEFAULT_DATE_PATTERN.
        builder.setDateFormat((TextUtils.isEmpty(dateFormat)) ? DEFAULT_DATE_PATTERN
                : dateFormat);
        if (fProcess) {
            builder.serializeNulls();
        }
        return toJson(src, typeOfSrc, builder);
    }

    /**
     * 对象转化json
     *
     * @param src
     *            源对象
     * @param typeOfSrc
     *            对象类型
     * @param builder
     *            {@link GsonBuilder}
     * @return json字符串
     */
    public static String toJson(Object src, Type typeOfSrc, GsonBuilder builder) {
        // null值不做处理
        if (null == src)
            return EMPTY_JSON_OBJECT;
        Gson gson;
        // A null builder gives a plain Gson, which does not apply DEFAULT_DATE_PATTERN.
        if (builder == null) {
            gson = new Gson();
        } else {
            gson = builder.create();
        }
        String resultJson = EMPTY_JSON_OBJECT;
        try {
            // Without typeOfSrc, Gson uses the runtime class, so generic element types are not
            // available.
            if (null == typeOfSrc) {
                resultJson = gson.toJson(src);
            } else {
                resultJson = gson.toJson(src, typeOfSrc);
            }
        } catch (Exception e) {
            e.printStackTrace();
            /** 转换异常,判断是否为集合对象 */
            if (src instanceof Collection<?> || src instanceof Iterator<?>
                    || src instanceof Enumeration<?> || src.getClass().isArray()) {
                return EMPTY_JSON_ARRAY;
            }
            return EMPTY_JSON_OBJECT;
        }

        return resultJson;
    }

    /**
     * json字符串转对象<br/>
     * 日期格式:默认"yyyy-MM-dd HH:mm:ss"
     *
     * @param json
     *            json字符串
     * @param classOfT
     *            转换对象class
     * @return <T> 返回类型 转换异常返回null
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        // Uses DEFAULT_DATE_PATTERN; returns null on empty input or on any parse failure.
        return fromJson(json, classOfT, null);
    }

    /**
     * json字符串转对象<br/>
     * 日期格式:默认"yyyy-MM-dd HH:mm:ss"
     *
     * @param json
     *            json字符串
     * @param typeOfT
     *            转换对象参数类型
     * @return <T> 返回类型 转换异常返回null
     */
    public static <T> T fromJson(String json, Type typeOfT) {
        return fromJson(json, typeOfT, null);
    }

    /**
     * 返回类型为List<?>时使用 json字符串转对象<br/>
     * 日期格式:默认"yyyy-MM-dd HH:mm:ss"
     *
     * <pre>
     * List<FundDetailBean> tt = GsonUtils.<List<FundDetailBean>> fromJson(V, new TypeToken<List<FundDetailBean>>() {
     * }.getType(), null);
     *
     * FundAEntity fundAEntity = GsonUtils.<FundAEntity> fromJson(V, new TypeToken<FundAEntity>() {
     * }.getType(), "yyyy-mm-dd");
     * </pre>
     *
     * @param json
     *            json字符串
     * @param typeOfT
     *            转换对象参数类型
     * @return <T> 返回类型 转换异常返回null
     */

    public static <T> T fromJson(String json, TypeToken<T> typeOfT) {
        // typeOfT must not be null, since getType() is called on it.
        return fromJson(json, typeOfT.getType(), null);
    }

    /**
     * json字符串转对象
     *
     * @param json
     *            json字符串
     * @param classOfT
     *            转换对象class
     * @param dateFormat
     *            日期格式
     * @return <T> 返回类型 转换异常返回null
     */
    public static <T> T fromJson(String json, Class<T> classOfT,
                                 String dateFormat) {
        // 字符串为空返回null
        if (TextUtils.isEmpty(json))
            return null;
        // Null or empty json returns null before any builder is made.
        GsonBuilder builder = new GsonBuilder();
        String formatStr = TextUtils.isEmpty(dateFormat) ? DEFAULT_DATE_PATTERN : dateFormat;
        builder.setDateFormat(formatStr);
        Gson gson = builder.create();
        // Catching Exception turns syntax and type mismatches alike into a null result.
        try {
            return gson.fromJson(json, classOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 返回类型为List<?>时使用 json字符串转对象
     *
     * @param json
     *            json字符串
     * @param typeOfT
     *            转换对象参数类型
     * @param dateFormat
     *            日期格式
     * @return <T> 返回类型 转换异常返回null
     */
    public static <T> T fromJson(String json, Type typeOfT, String dateFormat) {
        // 字符串为空返回null
        if (TextUtils.isEmpty(json))
            return null;
        // Same rules as the Class overload: empty input or failure returns null.
        GsonBuilder builder = new GsonBuilder();
        String formatStr = TextUtils.isEmpty(dateFormat) ? DEFAULT_DATE_PATTERN : dateFormat;
        builder.setDateFormat(formatStr);
        Gson gson = builder.create();

        try {
            return gson.fromJson(json, typeOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 返回类型为List<?>时使用 json字符串转对象
     *
     * @param json       json字符串
     * @param typeOfT    转换对象参数类型
     * @param <T>
     * @param dateFormat 日期格式
     * @return <T> 返回类型 转换异常返回null
     */
    public static <T> T fromJson(String json, TypeToken<T> typeOfT, String dateFormat) {
        return fromJson(json, typeOfT.getType(), dateFormat);
    }

    /**
     * 判断字符串是否为类型很String的json
     *
     * @param str 检测String
     * @return 返回boolean有效类型
     */
    public static boolean isJson(String str) {
        // True if str parses as an object, or failing that as an array. org.json is lenient, so
        // "{a:1}" counts as JSON, while "abc" returns false.
        try {
            new JSONObject(str);
        } catch (JSONException e) {
            try {
                new JSONArray(str);
            } catch (JSONException ex) {
                return false;
            }
        }
        return true;
    }

}
