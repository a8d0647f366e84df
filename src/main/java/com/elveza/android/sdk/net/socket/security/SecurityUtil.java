package com.elveza.android.sdk.net.socket.security;

/**
 * Encryption of the stock codes and precisions that quote protocols 5502 and 5503 carry. No key
 * is ever set in this build, so encryption stays off: requests go in the clear (the protocols
 * check {@link #isEncryptEnabled()} before encrypting) and the decrypt steps the protocols always
 * run hand values back unchanged.
 */
public class SecurityUtil {

    private SecurityUtil() {
    }

    public static boolean isEncryptEnabled() {
        return false;
    }

    public static String encryptCode(String code) {
        return code;
    }

    public static String encryptMarketCode(String marketCode) {
        return marketCode;
    }

    public static String decryptCode(String code) {
        return code;
    }

    public static Integer decryptInt(Integer value) {
        return value;
    }
}
