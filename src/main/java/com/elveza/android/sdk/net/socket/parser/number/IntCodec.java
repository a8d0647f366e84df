package com.elveza.android.sdk.net.socket.parser.number;

import com.elveza.android.lib.net.socket.parser.Codec;

import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A signed 32-bit little-endian value of a quote socket packet (prices, volumes, counts).
 */
public class IntCodec extends Codec<Integer> {

    public static final IntCodec INSTANCE = new IntCodec();

    protected IntCodec() {
    }

    @Override
    protected Integer read(InputStream in) throws Exception {
        return readValue(in);
    }

    @Override
    protected void write(Integer value, OutputStream out) throws Exception {
        writeValue(value, out);
    }

    public static int readValue(InputStream in) throws Exception {
        long v = 0;
        for (int i = 0; i < 4; i++) {
            int b = in.read();
            if (b < 0) {
                throw new EOFException("IntCodec: stream ended after " + i + " of 4 bytes");
            }
            v |= ((long) b) << (8 * i);
        }
        return (int) v;
    }

    public static void writeValue(int value, OutputStream out) throws Exception {
        long v = value;
        for (int i = 0; i < 4; i++) {
            out.write((int) (v >>> (8 * i)) & 0xFF);
        }
    }
}
