/*
 * Checks whether a byte buffer starts with one of two fixed header byte sequences, which toBytes
 * builds once at class load; isGif checks the length and matchesAt compares the prefix byte by
 * byte.
 */
package com.elveza.android.gif;

import android.support.annotation.NonNull;

import java.io.UnsupportedEncodingException;

public class GifSignature {
    private static final byte[] headerPrimary = toBytes("");
    private static final byte[] headerAlternate = toBytes("");

    public static boolean isGif(byte[] buffer) {
        // Null or fewer than six bytes is rejected before any comparison.
        if (buffer == null || buffer.length < 6) {
            return false;
        }
        return matchesAt(buffer, 0, headerPrimary) || matchesAt(buffer, 0, headerAlternate);
    }

    private static byte[] toBytes(@NonNull String value) {
        byte[] bytes;
        try {
            bytes = value.getBytes("");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            bytes = value.getBytes();
        }
        return bytes;
    }

    private static boolean matchesAt(byte[] buffer, int start, byte[] value) {
        // Returns false instead of throwing when value would run past the end of buffer.
        if (buffer == null || value == null || start < 0 || (start + value.length) > buffer.length) {
            return false;
        }
        for (int i = 0; i < value.length; i++) {
            if (buffer[start + i] != value[i]) {
                return false;
            }
        }
        return true;
    }
}
