package com.elveza.library.cache.db.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * 格式化工具类
 *
 */
public class JsonUtils {

    /**
     * 解析成Json格式
     *
     * @param obj          待序列化的对象
     * @return json格式
     */
    public static String toJson(Object obj) {
        return toJson(obj, null, false, null, null, false);
    }

    /**
     * 解析成Json格式
     *
     * @param obj              待序列化的对象
     * @param type             类型，若进行集合时可用于解析泛型List<T>
     * @param setPrettyPrint   true-格式化
     * @param version          版本
     * @param dateFormatString 日期格式
     * @param serAllNameNull   true-序列化所有名字未null，false-不序列化所有name=null
     * @return json格式
     */
    public static String toJson(Object obj, Type type, boolean setPrettyPrint, Double version
            , String dateFormatString, boolean serAllNameNull) {
        if(obj == null) {
            return "";
        }
        GsonBuilder gsonBuilder = new GsonBuilder();
        if(setPrettyPrint) {
            gsonBuilder.setPrettyPrinting();
        }
        if(version != null) {
            gsonBuilder.setVersion(version);
        }
        if(StringUtils.isEmpty(dateFormatString)) {//避免先赋null
            dateFormatString = "yyyy-MM-dd HH:mm:ss";
        }
        gsonBuilder.setDateFormat(dateFormatString);
        if(serAllNameNull) {
            gsonBuilder.serializeNulls();
        }
        return toJson(obj, type, gsonBuilder);
    }

    /**
     * 解析成Json格式
     *
     * @param obj         待序列化的对象
     * @param type        类型，若进行集合时可用于解析泛型{@code List<T>}
     * @param gsonBuilder 序列化/反序列化工具建造器
     * @return json格式
     */
    public static String toJson(Object obj, Type type, GsonBuilder gsonBuilder) {
        if(obj == null) {
            return "";
        }
        Gson gson;
        if(gsonBuilder == null) {
            gson = new Gson();
        } else {
            gson = gsonBuilder.create();
        }
        try {
            return type == null ? gson.toJson(obj) : gson.toJson(obj, type);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return obj instanceof Collection
                || obj instanceof Iterator
                || obj instanceof Enumeration
                || obj.getClass().isArray() ? "[]" : "{}";
    }

    /**
     * 解析成目标类
     *
     * @param json         json格式
     * @param type         类型，若进行集合时可用于解析泛型{@code List<T>}
     * @param dateFormatString 反序列化的日期格式
     * @param <T>          泛型T
     * @return 失败则返回null
     */
    @SuppressWarnings("unchecked")
    public static <T> T fromJson(String json, Type type, String dateFormatString) {
        if(StringUtils.isEmpty(json)) {
            return null;
        }
        GsonBuilder gsonBuilder = new GsonBuilder();
        dateFormatString = StringUtils.isEmpty(dateFormatString) ?
                "yyyy-MM-dd HH:mm:ss" : dateFormatString;
        gsonBuilder.setDateFormat(dateFormatString);
        Gson gson = gsonBuilder.create();
        try {
            return (T)gson.fromJson(json, type);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析成目标类
     *
     * @param json   json格式
     * @param type   类型，若进行集合时可用于解析泛型{@code List<T>}
     * @param <T>    泛型T
     * @return 失败则返回null
     */
    public static <T> T fromJson(String json, TypeToken<T> type) {
        return fromJson(json, type, null);
    }

    public static <T> T fromJson(String json, TypeToken<T> type, String dateFormatString) {
        return fromJson(json, type.getType(), dateFormatString);
    }
}
