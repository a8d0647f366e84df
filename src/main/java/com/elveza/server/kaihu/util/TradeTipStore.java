/*
 * Keeps one cached string in a static field, hashes strings to MD5 hex, and stores a single
 * boolean flag in Android SharedPreferences.
 */
package com.elveza.server.kaihu.util;

import android.content.Context;

import java.security.MessageDigest;

public class TradeTipStore {
    public static final String TIP_SP_NAME = "third_part_trade_tip_sp";
    public static final String TIP_SHOWN_KEY = TIP_SP_NAME + "_is_show";
    private static String cachedValue;

    private TradeTipStore() {
    }

    public static String getCachedValue() {
        // Never returns null: an unset value reads as the empty string.
        return cachedValue == null ? "" : cachedValue;
    }

    public static void setCachedValue(String cachedValue) {
        TradeTipStore.cachedValue = cachedValue;
    }

    public static String md5(String passCode) {
        if (passCode == null) {
            return "";
        }
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        // Each char is cast to a byte, which keeps only its low 8 bits, so ASCII input hashes as
        // its usual bytes but chars above 0xFF lose their high bits.
        char[] arr1 = passCode.toCharArray();
        byte[] arr2 = new byte[arr1.length];

        for (int i = 0; i < arr1.length; ++i) {
            arr2[i] = (byte) arr1[i];
        }

        arr2 = messageDigest.digest(arr2);
        StringBuilder builder = new StringBuilder();

        int b;
        for (int i = 0; i < arr2.length; ++i) {
            // Masking with 255 turns a signed byte into 0 to 255, and a leading 0 pads values
            // under 16, so byte -1 gives "ff", byte 10 gives "0a", and the 16-byte digest gives 32
            // hex chars.
            b = arr2[i] & 255;
            if (b < 16) {
                builder.append("0");
            }

            builder.append(Integer.toHexString(b));
        }

        return builder.toString();
    }

    public static void setTipShown(Context context, boolean value) {
        // Mode 0 is MODE_PRIVATE; apply updates the in-memory value at once and writes to disk
        // asynchronously.
        context.getSharedPreferences(TIP_SP_NAME, 0).edit().putBoolean(TIP_SHOWN_KEY, value).apply();
    }

    public static boolean isTipShown(Context context) {
        // Returns false until setTipShown has stored a value.
        return context.getSharedPreferences(TIP_SP_NAME, 0).getBoolean(TIP_SHOWN_KEY, false);
    }
}
