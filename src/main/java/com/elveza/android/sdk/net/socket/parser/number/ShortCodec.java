package com.elveza.android.sdk.net.socket.parser.number;

import com.elveza.android.lib.net.socket.parser.Codec;

import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A signed 16-bit little-endian value of a quote socket packet.
 */
public class ShortCodec extends Codec<Short> {

    public static final ShortCodec INSTANCE = new ShortCodec();

    protected ShortCodec() {
    }

    @Override
    protected Short read(InputStream in) throws Exception {
        return readValue(in);
    }

    @Override
    protected void write(Short value, OutputStream out) throws Exception {
        writeValue(value, out);
    }

    public static short readValue(InputStream in) throws Exception {
        long v = 0;
        for (int i = 0; i < 2; i++) {
            int b = in.read();
            if (b < 0) {
                throw new EOFException("ShortCodec: stream ended after " + i + " of 2 bytes");
            }
            v |= ((long) b) << (8 * i);
        }
        return (short) v;
    }

    public static void writeValue(short value, OutputStream out) throws Exception {
        long v = value;
        for (int i = 0; i < 2; i++) {
            out.write((int) (v >>> (8 * i)) & 0xFF);
        }
    }
}
