/*
 * Converts between JSON text and Java objects with Gson and org.json. Every toJson overload
 * funnels into the six-argument form, which builds a GsonBuilder and passes it to the builder
 * form. Each fromJson call builds its own Gson with a date format and ObjectTypeAdapter registered
 * for Map<String, Object>. Neither direction throws on bad input: a failed serialisation gives
 * "{}" or "[]", and a failed parse gives null. toMap walks an org.json tree into plain maps and
 * lists, and toDataMaps turns IJsBaseCallBack items into their data maps.
 */
package com.teldatro.weex.lib.util;

import android.text.TextUtils;

import com.teldatro.weex.lib.module.listener.IJsBaseCallBack;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    /**
     * Returned for a null object, and for a failed serialisation of anything that is not a
     * collection, iterator, enumeration or array.
     */
    private static final String EMPTY_JSON_OBJECT = "{}";
    private static final String EMPTY_JSON_ARRAY = "[]";
    /**
     * Used for Date values in both directions when no format is given.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static final boolean DEFAULT_FLAG = false;

    /**
     * json 转换帮助类
     *
     * @param ob 需要转换为 json 的 Object
     * @return json
     */
    public static String toJson(Object ob) {
        return toJson(ob, null, DEFAULT_FLAG, null, null, DEFAULT_FLAG);
    }

    public static String toJson(Object ob, Type sType) {
        return toJson(ob, sType, DEFAULT_FLAG, null, null, DEFAULT_FLAG);
    }

    public static String toJson(Object ob, Type sType, Double version) {
        return toJson(ob, sType, DEFAULT_FLAG, version, null, DEFAULT_FLAG);
    }

    public static String toJson(Object ob, Type sType, boolean isEmpty) {
        return toJson(ob, sType, DEFAULT_FLAG, null, null, isEmpty);
    }

    public static String toJson(Object ob, Type sType, Double version, boolean isEmpty) {
        return toJson(ob, sType, DEFAULT_FLAG, version, null, isEmpty);
    }

    public static String toJson(Object ob, boolean isEmpty) {
        return toJson(ob, null, DEFAULT_FLAG, null, null, isEmpty);
    }

    /**
     * json 转换帮助类
     *
     * @param ob      需要转换为 json 的 Object
     * @param sType   比如需要转换的 List<User>, 则穿 new TypeToken<List<User>>() {}.getType()
     * @param version json 支持的最低版本
     * @param format  日期格式，为空时使用默认格式
     * @return json
     */
    public static String toJson(Object ob, Type sType, boolean isLong, Double version, String format, boolean isEmpty) {
        // A null object gives "{}" whatever sType is, even for a list type.
        if (ob == null)
            return EMPTY_JSON_OBJECT;

        GsonBuilder gb = new GsonBuilder();
        // isLong makes null fields appear as JSON null; without it they are left out.
        if (isLong) {
            gb.serializeNulls();
        }
        // Gson then skips fields marked @Since a later version, or @Until this version or an
        // earlier one.
        if (version != null)
            gb.setVersion(version);
        if (TextUtils.isEmpty(format))
            format = DATE_FORMAT;
        gb.setDateFormat(format);
        // Only fields annotated @Expose are written, so a class without any gives "{}".
        if (isEmpty)
            gb.excludeFieldsWithoutExposeAnnotation();

        return toJson(ob, sType, gb);
    }

    /**
     * json 转换帮助类
     *
     * @param ob      需要转换为 json 的 Object
     * @param sType   比如需要转换的 List<User>, 则穿 new TypeToken<List<User>>() {}.getType()
     * @param builder GsonBuilder
     */
    public static String toJson(Object ob, Type sType, GsonBuilder builder) {
        if (ob == null)
            return EMPTY_JSON_OBJECT;

        Gson gson;
        // A null builder gives a plain Gson, which uses Gson's own date format instead of
        // DATE_FORMAT.
        if (builder == null) {
            gson = new Gson();
        } else {
            gson = builder.create();
        }
        String json;
        try {
            if (sType == null) {
                json = gson.toJson(ob);
            } else {
                json = gson.toJson(ob, sType);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // The fallback keeps the shape a caller expects: a failed list, iterator, enumeration
            // or array gives "[]", and any other object gives "{}".
            if (ob instanceof Collection || ob instanceof Iterator || ob instanceof Enumeration || ob.getClass().isArray()) {
                json = EMPTY_JSON_ARRAY;
            } else {
                json = EMPTY_JSON_OBJECT;
            }
        }

        return json;
    }

    /**
     * json 转换帮助类
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return fromJson(json, clazz, null);
    }

    /**
     * json 转换帮助类
     *
     * @param type 比如需要转换的 List<User>, 则穿 new TypeToken<List<User>>() {}.getType()
     */
    public static <T> T fromJson(String json, Type type) {
        return fromJson(json, type, null);
    }

    public static <T> T fromJson(String json, TypeToken<T> type) {
        return fromJson(json, type, null);
    }

    /**
     * json 转换帮助类
     */
    public static <T> T fromJson(String json, Class<T> clazz, String format) {
        // Empty or null text gives null without any parsing.
        if (TextUtils.isEmpty(json))
            return null;
        GsonBuilder gsonBuilder = new GsonBuilder();
        if (TextUtils.isEmpty(format))
            format = DATE_FORMAT;
        gsonBuilder.setDateFormat(format);
        final TypeToken<Map<String, Object>> mapStringObject =
                new TypeToken<Map<String, Object>>() {
                };
        // Gson matches a registered adapter against the exact type. ObjectTypeAdapter therefore
        // serves results or fields declared as Map<String, Object>, and other map types get Gson's
        // default handling.
        gsonBuilder.registerTypeAdapter(mapStringObject.getType(), new ObjectTypeAdapter()).create();
        Gson gson = gsonBuilder.create();
        T result = null;
        try {
            // Malformed JSON or a type mismatch is printed and leaves result null, so callers must
            // handle null.
            result = gson.fromJson(json, clazz);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Map<String, Object> 使用 ObjectTypeAdapter 解析，整数值解析为 Long
     */
    public static <T> T fromJson(String json, Type type, String format) {
        if (TextUtils.isEmpty(json))
            return null;

        GsonBuilder gsonBuilder = new GsonBuilder();
        if (TextUtils.isEmpty(format))
            format = DATE_FORMAT;
        gsonBuilder.setDateFormat(format);

            final TypeToken<Map<String, Object>> mapStringObject =
                    new TypeToken<Map<String, Object>>() {
                    };
        gsonBuilder.registerTypeAdapter(mapStringObject.getType(), new ObjectTypeAdapter()).create();

        Gson gson = gsonBuilder.create();
        T result = null;
        try {
            // The cast is unchecked, so a T that does not match type fails only where the result
            // is used.
            result = (T) gson.fromJson(json, type);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public static <T> T fromJson(String json, TypeToken<T> type, String format) {
        return fromJson(json, type.getType(), format);
    }

    /**
     * Text passes if it parses as a JSON object or, failing that, as a JSON array. A bare number,
     * a string or null is refused.
     */
    public static boolean isValidJson(String json) {
        try {
            new JSONObject(json);
        } catch (JSONException ex) {
            try {
                new JSONArray(json);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    /**
     * get方法的参数机型转换
     */
    public static Map<String, Object> toMap(JSONObject array) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        // JSONObject.NULL, the org.json sentinel, gives an empty map. A null reference is not
        // caught here and throws NullPointerException in jsonObjectToMap.
        if (array == JSONObject.NULL) {
            return map;
        }
        return jsonObjectToMap(array);
    }

    /**
     * Copies depth-first: nested objects become maps and arrays become lists, so {"a":[1,{"b":2}]}
     * becomes {a=[1, {b=2}]}.
     */
    private static Map<String, Object> jsonObjectToMap(JSONObject jsonObject) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // A JSON null comes back as JSONObject.NULL and is stored as that sentinel, not as
            // null.
            Object value = jsonObject.get(key);
            if (value instanceof JSONArray) {
                value = jsonArrayToList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = jsonObjectToMap((JSONObject) value);
            }
            map.put(key, value);
        }
        return map;
    }

    private static List<Object> jsonArrayToList(JSONArray jsonArray) throws JSONException {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            Object value = jsonArray.get(i);
            if (value instanceof JSONArray) {
                value = jsonArrayToList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = jsonObjectToMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }

    /**
     * Reads any JSON value into plain Java. Objects become LinkedTreeMap with keys in document
     * order, and arrays become ArrayList. Strings, booleans and nulls are returned as they are.
     * Numbers become Long when whole and Double otherwise.
     */
    public static class ObjectTypeAdapter extends TypeAdapter<Object> {
        @Override
        public Object read(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            switch (token) {
                case BEGIN_ARRAY:
                    List<Object> list = new ArrayList<Object>();
                    in.beginArray();
                    while (in.hasNext()) {
                        // One recursive call per element handles nesting at any depth.
                        list.add(read(in));
                    }
                    in.endArray();
                    return list;
                case BEGIN_OBJECT:
                    Map<String, Object> map = new LinkedTreeMap<String, Object>();
                    in.beginObject();
                    while (in.hasNext()) {
                        map.put(in.nextName(), read(in));
                    }
                    in.endObject();
                    return map;
                case STRING:
                    return in.nextString();
                case NUMBER:
                    // Every number is first read as a double. For 3 or 3.0 the cast gives 3 and
                    // the comparison holds, so Long 3 is returned. For 2.5 the cast gives 2, so
                    // Double 2.5 is returned. 1e19 lies above the bound and stays a Double.
                    double dbNum = in.nextDouble();
                    // 数字超过long的最大值，返回浮点类型
                    if (dbNum > 9.223372036854776E18D) {
                        return dbNum;
                    }
                    // 判断数字是否为整数值
                    long longNum = (long) dbNum;
                    if (dbNum == longNum) {
                        return longNum;
                    } else {
                        return dbNum;
                    }
                case BOOLEAN:
                    return in.nextBoolean();
                case NULL:
                    in.nextNull();
                    return null;
                default:
                    // Tokens such as END_ARRAY, NAME or END_DOCUMENT cannot start a value, so they
                    // are refused.
                    throw new IllegalStateException();
            }
        }

        @Override
        public void write(JsonWriter out, Object value) throws IOException {

        }
    }

    /**
     * 把集合装换成map集合
     */
    public static <T extends IJsBaseCallBack> List<Map<String, Object>> toDataMaps(List<T> list) {
        List<Map<String, Object>> dataMaps = new ArrayList<>();
        // Null or empty input gives a new empty list, never null.
        if (list == null || list.size() <= 0) {
            return dataMaps;
        }
        for (T t : list) {
            // Each item builds its own map, kept in list order.
            dataMaps.add(t.createDataMap());
        }
        return dataMaps;
    }
}
