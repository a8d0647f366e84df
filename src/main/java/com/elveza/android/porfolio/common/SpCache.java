/*
 * Stores any Serializable object in a private shared preferences file as Base64 text from Java
 * serialization, keyed by string. getInstance must run first because it is the only place that
 * sets the static prefs. It uses the first context it gets, or the application context when given
 * null.
 */
package com.elveza.android.porfolio.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SpCache {
    private static SpCache instance;

    private static SharedPreferences prefs;

    // 单例
    public static SpCache getInstance(Context context) {
        if (context == null) {
            context = AppContext.getContext();
        }
        if (prefs == null) {
            prefs = context.getSharedPreferences("eastmoney_cache",
                    Context.MODE_PRIVATE);
        }
        if (instance == null) {
            instance = new SpCache();
        }
        return instance;
    }

    public void put(String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            LogUtil.e("db_share", "key值为空");
            return;
        }

        if (instance == null)
            instance = new SpCache();

        try {

            String sValue = serialize(value);

            // commit writes synchronously. A value that cannot be serialized throws before this
            // line and is only logged, leaving the old entry in place.
            prefs.edit().putString(key, sValue).commit();
        } catch (Exception e) {
            LogUtil.e("db_share", "保存失败 key>>>" + key);
        }
    }


    /**
     * clazz only fixes T: the stored object is cast without checking, so a different stored type
     * fails at the caller's assignment.
     */
    public <T> T get(String key, Class<T> clazz) {
        if (TextUtils.isEmpty(key)) {
            LogUtil.e("db_share", "key值为空");
            return null;
        }

        if (instance == null)
            instance = new SpCache();

        try {
            String sValue = prefs.getString(key, "");
            // A missing key reads as an empty string and gives null, the same as a failed read.
            if (!TextUtils.isEmpty(sValue)) {
                return (T) deserialize(sValue);
            }
        } catch (Exception e) {
            LogUtil.e("db_share", "查询失败 key>>>" + key);
        }

        return null;
    }


    /**
     * 序列化object对象为Base64字符串
     */
    public static String serialize(Object object) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(object);
        oos.flush();
        // Base64.DEFAULT output is ASCII with line breaks, which the decode in deserialize, using
        // the same flag, accepts.
        String serStr = new String(
                Base64.encode(baos.toByteArray(), Base64.DEFAULT));
        return serStr;
    }

    /**
     * 从Base64字符串反序列化对象
     */
    public static Object deserialize(String sSavedStr) throws IOException,
            ClassNotFoundException {
        byte[] mobileBytes = Base64.decode(sSavedStr.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(mobileBytes);
        ObjectInputStream ois = new ObjectInputStream(bais);
        return ois.readObject();
    }

}
