package com.elribex.android.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Byte-array helpers of the live SDK: unpacking the zlib-packed bodies of IM frames.
 */
public class ByteArrayUtils {

    /**
     * Inflates a zlib-packed array, reading through a buffer of the given size; null when the bytes
     * are not a complete zlib stream.
     */
    public static byte[] unpack(byte[] packed, int bufferSize) throws IOException {
        Inflater inflater = new Inflater();
        inflater.setInput(packed);
        ByteArrayOutputStream out = new ByteArrayOutputStream(packed.length);
        byte[] buffer = new byte[bufferSize];
        try {
            while (!inflater.finished()) {
                int count = inflater.inflate(buffer);
                if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    return null;
                }
                out.write(buffer, 0, count);
            }
        } catch (DataFormatException e) {
            return null;
        } finally {
            inflater.end();
            out.close();
        }
        return out.toByteArray();
    }
}
