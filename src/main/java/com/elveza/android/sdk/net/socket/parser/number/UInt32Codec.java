package com.elveza.android.sdk.net.socket.parser.number;

import com.elveza.android.lib.net.socket.parser.Codec;

import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An unsigned 32-bit little-endian value of a quote socket packet, as a Long (0 to 4294967295).
 */
public class UInt32Codec extends Codec<Long> {

    public static final UInt32Codec INSTANCE = new UInt32Codec();

    protected UInt32Codec() {
    }

    @Override
    protected Long read(InputStream in) throws Exception {
        long v = 0;
        for (int i = 0; i < 4; i++) {
            int b = in.read();
            if (b < 0) {
                throw new EOFException("UInt32Codec: stream ended after " + i + " of 4 bytes");
            }
            v |= ((long) b) << (8 * i);
        }
        return v;
    }

    @Override
    protected void write(Long value, OutputStream out) throws Exception {
        long v = value;
        if (v < 0 || v > 0xFFFFFFFFL) {
            throw new IllegalArgumentException("unsigned 32-bit value out of range: " + v);
        }
        for (int i = 0; i < 4; i++) {
            out.write((int) (v >>> (8 * i)) & 0xFF);
        }
    }
}
