package com.elveza.android.fund.util;

import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.commons.codec.binary.Base64;

/**
 * Keeps a serializable object (the signed-in user, a cached list) in the given preferences as the
 * Base64 text of its Java serialization, as the fund base activity keeps its memory objects.
 */
public class FundObjectStorageManager {

    /** The object stored under key, or null when none is stored or it can't be read back. */
    public static Object readObject(SharedPreferences pf, String key) {
        String text = pf.getString(key, "");
        if (text.length() == 0) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decodeBase64(text.getBytes())));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** Stores value under key; a null value is stored too and reads back as null. */
    public static void saveObject(SharedPreferences pf, String key, Object value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            pf.edit().putString(key, new String(Base64.encodeBase64(bytes.toByteArray()))).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
