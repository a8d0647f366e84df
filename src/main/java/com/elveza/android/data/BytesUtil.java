package com.elveza.android.data;

/**
 * Bytes as text for logs.
 */
public final class BytesUtil {

    private BytesUtil() {
    }

    /** Hex of at most maxLength bytes, "..." and the full length after a cut. */
    public static String toLogString(byte[] bytes, int maxLength) {
        int n = Math.min(bytes.length, maxLength);
        StringBuilder sb = new StringBuilder(n * 3 + 16);
        for (int i = 0; i < n; i++) {
            sb.append(Character.forDigit((bytes[i] >> 4) & 0xF, 16)).append(Character.forDigit(bytes[i] & 0xF, 16)).append(' ');
        }
        if (n < bytes.length) {
            sb.append("...(").append(bytes.length).append(')');
        }
        return sb.toString().trim();
    }
}
