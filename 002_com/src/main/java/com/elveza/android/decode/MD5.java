package com.elveza.android.decode;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests of packet bodies.
 */
public class MD5 {

    /** The 16 digest bytes of data. */
    public static byte[] toMd5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
