/*
 * Wraps one shared SharedPreferences file with typed save and read calls, plus saving an object as
 * a Base64 string. The file handle lives in a static field, so every instance of this class uses
 * the same one, created on the first call with whatever Context is passed then. Save methods
 * commit synchronously, and reads return 0, "" or false for absent keys. readMemoryObj reverses
 * saveMemoryObj by decoding the Base64 text and deserializing it.
 */
package com.elveza.android.fund.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.commons.codec.binary.Base64;

/**
 * sharedpreference的封装类 
 */
public class FundSharedPreferenceUtil {
    /**
     * Shared across instances and set once; the reassignments in each method store the same cached
     * object back.
     */
    private static SharedPreferences mempf;

    
    /**
     * Only the first Context is used; later calls ignore their ctx argument.
     */
    public synchronized SharedPreferences getSharedPreference(Context ctx) {
        if (mempf == null) {
            mempf = ctx.getSharedPreferences("fund_eastmoney_preferences", 0);
        }
        return mempf;
    }

    public  synchronized void saveInt(Context ctx, String key, int value) {
        mempf = getSharedPreference(ctx);
            mempf.edit().putInt(key, value).commit();
    }

    public int readInt(Context ctx, String key) {
        mempf = getSharedPreference(ctx);
            return mempf.getInt(key, 0);
    }

    public synchronized void saveFloat(Context ctx, String key, float value) {
        mempf = getSharedPreference(ctx);
            mempf.edit().putFloat(key, value).commit();
    }

    public float readFloat(Context ctx, String key) {
        mempf = getSharedPreference(ctx);
            return mempf.getFloat(key, 0);
    }
    
    public synchronized void saveLong(Context ctx, String key, long value) {
        mempf = getSharedPreference(ctx);
            mempf.edit().putLong(key, value).commit();
    }

    public long readLong(Context ctx, String key) {
        mempf = getSharedPreference(ctx);
            return mempf.getLong(key, 0);
    }


    public synchronized void saveString(Context ctx, String key, String value) {
        mempf = getSharedPreference(ctx);
            mempf.edit().putString(key, value).commit();
    }

    public  String readString(Context ctx, String key) {
        mempf = getSharedPreference(ctx);
            return mempf.getString(key, "");
    }

    public synchronized void saveBoolean(Context ctx, String key, boolean value) {
        mempf = getSharedPreference(ctx);
            mempf.edit().putBoolean(key, value).commit();
    }

    public  boolean readBoolean(Context ctx, String key) {
        mempf = getSharedPreference(ctx);
            return mempf.getBoolean(key, false);
    }

    public synchronized void saveMemoryObj(Context ctx, String key, Object value) {
        mempf = getSharedPreference(ctx);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos;
            try {
                oos = new ObjectOutputStream(baos);
                // If value is not Serializable, writeObject throws NotSerializableException, an
                // IOException caught below, so nothing is stored and the old value under key
                // stays.
                oos.writeObject(value);
                String productBase64 = new String(Base64.encodeBase64(baos
                        .toByteArray()));
                mempf.edit().putString(key, productBase64).commit();
            } catch (IOException e) {
                e.printStackTrace();
            }
    }

    public  synchronized Object readMemoryObj(Context ctx, String key)
            throws Exception {
        mempf = getSharedPreference(ctx);
        // For an absent key the empty default decodes to zero bytes, and the ObjectInputStream
        // constructor then throws EOFException because it cannot read the stream header; callers
        // must handle that.
        String productBase64 = mempf.getString(key, "");
        byte[] base64 = Base64.decodeBase64(productBase64.getBytes());
        ByteArrayInputStream bais = new ByteArrayInputStream(base64);
        ObjectInputStream bis = new ObjectInputStream(bais);
        return bis.readObject();        
    }

}
