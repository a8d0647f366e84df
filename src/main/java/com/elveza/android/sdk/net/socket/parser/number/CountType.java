package com.elveza.android.sdk.net.socket.parser.number;

import com.elveza.android.lib.net.socket.parser.Codec;

import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The item count before a list of a quote socket packet: an unsigned 16-bit little-endian number
 * (0 to 65535).
 */
public class CountType extends Codec<Integer> {

    public static final CountType INSTANCE = new CountType();

    /** The same as {@link #INSTANCE}. */
    public static final CountType codec = INSTANCE;

    protected CountType() {
    }

    @Override
    protected Integer read(InputStream in) throws Exception {
        int b1 = in.read();
        int b2 = in.read();
        if ((b1 | b2) < 0) {
            throw new EOFException("CountType: stream ended inside the count");
        }
        return b1 + (b2 << 8);
    }

    @Override
    protected void write(Integer value, OutputStream out) throws Exception {
        int v = value;
        if (v < 0 || v > 0xFFFF) {
            throw new IllegalArgumentException("count out of range: " + v);
        }
        out.write(v & 0xFF);
        out.write((v >>> 8) & 0xFF);
    }
}
