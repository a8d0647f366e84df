package com.elveza.android.data;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Inflates the zlib-compressed payloads of socket packets (the server list of 2502).
 */
public class ZipUtil {

    private ZipUtil() {
    }

    /** The inflated bytes, or null for no data or data that is not zlib-compressed. */
    public static byte[] unzip(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        Inflater inflater = new Inflater();
        try {
            inflater.setInput(data);
            ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2);
            byte[] buf = new byte[4096];
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    return null;
                }
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (DataFormatException e) {
            return null;
        } finally {
            inflater.end();
        }
    }
}
