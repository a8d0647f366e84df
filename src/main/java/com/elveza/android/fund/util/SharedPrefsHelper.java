/*
 * Persists values through one cached SharedPreferences instance, using typed save/get pairs on a
 * helper instance plus static helpers that store Serializable objects as text. Objects go through
 * Java serialization, then through either Base64 (the deprecated pair) or uppercase hex
 * (saveSerializable/loadSerializable), and come back by the reverse path. Typed reads fall back to
 * zero, the empty string or false when a key is absent. The hex path returns null for missing,
 * empty or undecodable values. Writes use apply(), so they reach memory at once and disk later.
 */
package com.elveza.android.fund.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

import org.apache.commons.codec.binary.Base64;

/**
 * 文件持久化,读写API工具类
 */
public class SharedPrefsHelper {

    /**
     * Filled lazily by getPreferences and shared by every helper instance; the instance methods
     * only reassign it to the same cached object.
     */
    private static SharedPreferences preferences;

    /**
     * The Context of the first call picks the preferences, and later calls return the cached
     * instance whatever context they pass. Synchronizing on the class makes that first creation
     * happen once.
     */
    public static synchronized SharedPreferences getPreferences(Context context) {
        if (null == preferences) {
            preferences = context.getSharedPreferences("eastmoney",
                    Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        }
        return preferences;
    }

    /**
     * 保存Type为Int 到sharedPreferences的key
     */
    public synchronized void saveInt(Context context, String key, final int data) {
        preferences = getPreferences(context);
        preferences.edit().putInt(key, data).apply();
    }

    /**
     * 获取Type为Int的key 依赖于sharedPreferences的key
     */
    public int getInt(Context context, String key) {
        preferences = getPreferences(context);
        // A missing key returns 0, which cannot be told apart from a stored 0.
        return preferences.getInt(key, 0);
    }

    public synchronized void saveFloat(Context context, String key, final float data) {
        preferences = getPreferences(context);
        preferences.edit().putFloat(key, data).apply();
    }

    public float getFloat(Context context, String key) {
        preferences = getPreferences(context);
        return preferences.getFloat(key, 0.0f);
    }

    /**
     * 保存Type为Long 到sharedPreferences的key
     */
    public synchronized void saveLong(Context context, String key, final long data) {
        preferences = getPreferences(context);
        preferences.edit().putLong(key, data).apply();
    }

    /**
     * 获取Type为Long的key 依赖于sharedPreferences的key
     */
    public Long getLong(Context context, String key) {
        preferences = getPreferences(context);
        // The stored long is boxed into a Long; a missing key gives 0.
        return preferences.getLong(key, 0);
    }

    /**
     * 保存Type为String 到sharedPreferences的key
     */
    public synchronized void saveString(Context context, String key, final String data) {
        preferences = getPreferences(context);
        preferences.edit().putString(key, data).apply();
    }

    /**
     * 获取Type为String的key 依赖于sharedPreferences的key
     */
    public String getString(Context context, String key) {
        preferences = getPreferences(context);
        // A missing key gives the empty string, not null.
        return preferences.getString(key, "");
    }


    /**
     * 保存Type为Boolean 到sharedPreferences的key
     */
    public synchronized void saveBoolean(Context context, String key, final boolean data) {
        preferences = getPreferences(context);
        preferences.edit().putBoolean(key, data).apply();
    }

    /**
     * 获取Type为Boolean的key 依赖于sharedPreferences的key
     */
    public boolean getBoolean(Context context, String key) {
        preferences = getPreferences(context);
        return preferences.getBoolean(key, false);
    }

    /**
     * 获取Type为Boolean的key 依赖于sharedPreferences的key
     */
    public boolean getBooleanOrDefault(Context context, String key, boolean def) {
        preferences = getPreferences(context);
        return preferences.getBoolean(key, def);
    }

    /*
     * 对象转换成base64编码字符串进行存储,严重不建议使用
     */
    @Deprecated
    public synchronized void saveObjectBase64(Context context, String key, Object object) {
        preferences = getPreferences(context);
        ByteArrayOutputStream bas = new ByteArrayOutputStream();
        try {
            ObjectOutputStream easy = new ObjectOutputStream(bas);
            // An object that is not Serializable fails here with NotSerializableException, an
            // IOException, so the stack trace is printed and nothing is stored.
            easy.writeObject(object);
            String as = new String(Base64.encodeBase64(bas.toByteArray()));
            preferences.edit().putString(key, as).apply();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*
     * base64编码字符串转对象
     */
    @Deprecated
    public synchronized Object getObjectBase64(Context context, String key) throws Exception {
        preferences = getPreferences(context);
        String userInfos = preferences.getString(key, "");
        // With no stored value, the empty string decodes to zero bytes, and the ObjectInputStream
        // constructor then throws EOFException to the caller.
        byte[] info = Base64.decodeBase64(userInfos.getBytes());
        ByteArrayInputStream in = new ByteArrayInputStream(info);

        ObjectInputStream ois = new ObjectInputStream(in);
        return ois.readObject();


    }


    public static void saveSerializable(SharedPreferences preferences,
                                        String key, Object object) {
        try {
            // A null object is stored as the empty string, which loadSerializable reads back as
            // null.
            if (object != null) {
                String hexString = toHexString(serializeToBytes(object));
                preferences.edit().putString(key, hexString).apply();
            } else {
                preferences.edit().putString(key, "").apply();
            }
        } catch (IOException e) {
        }
    }

    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        } else if (bytes.length == 0) {
            return "";
        } else {
            StringBuffer sb = new StringBuffer(bytes.length);

            for (int i = 0; i < bytes.length; ++i) {
                // & 255 maps the signed byte to 0–255. Byte 10 gives a, padded to 0A, and byte -1
                // gives ff, written as FF.
                String hex = Integer.toHexString(bytes[i] & 255);
                if (hex.length() < 2) {
                    sb.append(0);
                }
                sb.append(hex.toUpperCase());
            }

            return sb.toString();
        }
    }

    public static Object loadSerializable(SharedPreferences preferences,
                                          String key) {
        try {
            // A missing key, an empty value, malformed hex and a failed deserialization all end in
            // null.
            boolean contains = preferences.contains(key);
            if (contains) {
                String hexString = preferences.getString(key, "");
                if (TextUtils.isEmpty(hexString)) {
                    return null;
                } else {
                    return deserializeFromBytes(hexToBytes(hexString));
                }
            }
        } catch (IOException e) {
        }
        return null;
    }

    public static byte[] hexToBytes(String hs) {
        hs = hs.toUpperCase().trim();
        // Each byte needs two hex digits, so an odd length, or any non-hex character found below,
        // gives null.
        if (hs.length() % 2 != 0) {
            return null;
        } else {
            byte[] retArr = new byte[hs.length() / 2];

            for (int i = 0; i < hs.length(); ++i) {
                int top = hs.charAt(i);
                if (top >= '0' && top <= '9') {
                    // Digits '0'–'9' minus 48 yield 0–9, and 'A'–'F' minus 55 yield 10–15. For FF,
                    // 15 * 16 + 15 = 255, stored as byte -1.
                    top -= 48;
                } else {
                    if (top < 'A' || top > 'F') {
                        return null;
                    }

                    top -= 55;
                }

                top *= 16;
                // ++i reads the pair's second digit and leaves i on it, so i / 2 is the pair
                // index: digits 2 and 3 fill retArr[1].
                int bottom = hs.charAt(++i);
                if (bottom >= '0' && bottom <= '9') {
                    bottom -= 48;
                } else {
                    if (bottom < 'A' || bottom > 'F') {
                        return null;
                    }

                    bottom -= 55;
                }

                int r = top + bottom;
                retArr[i / 2] = (byte) r;
            }

            return retArr;
        }
    }

    public static byte[] serializeToBytes(Object object) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        writeObject2(object, (OutputStream) baos);
        return baos.toByteArray();
    }

    /**
     * Closes the output stream whether or not writing succeeds.
     */
    public static void writeObject2(Object object, OutputStream outputStream) throws IOException {
        try {
            ObjectOutputStream oos = new ObjectOutputStream(outputStream);
            oos.writeObject(object);
        } finally {
            outputStream.close();
        }

    }

    public static <S extends Serializable> S deserializeFromBytes(byte[] input) throws IOException {
        if (input == null) {
            return null;
        } else {
            ByteArrayInputStream is = new ByteArrayInputStream(input);
            return readObject2(is);
        }
    }

    /**
     * ClassNotFoundException is rethrown as an IOException carrying it as the cause, and the input
     * is closed in every case. The cast to S is unchecked, so a wrong type only shows up where the
     * caller uses the result.
     */
    public static <S extends Serializable> S readObject2(InputStream is) throws IOException {
        try {
            ObjectInputStream e = new ObjectInputStream(is);
            return (S) e.readObject();
        } catch (ClassNotFoundException e) {
            IOException ioException = new IOException("Failed to deserialize object");
            ioException.initCause(e);
            throw ioException;
        } finally {
            is.close();
        }
    }
}
