package com.elveza.android.sdk.net.socket.codec.primitive;

import com.elveza.android.lib.net.socket.parser.Codec;

import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The value of an enum or flag field of a quote socket packet ("short 客户端类型"), as a Short: a
 * signed 16-bit little-endian number. {@link #INSTANCE}, {@link #codec} and {@link #SHORT} are one
 * codec.
 */
public class EnumCodecs extends Codec<Short> {

    public static final EnumCodecs INSTANCE = new EnumCodecs(2);

    public static final EnumCodecs codec = INSTANCE;

    public static final EnumCodecs SHORT = INSTANCE;

    private final int width;

    private EnumCodecs(int width) {
        this.width = width;
    }

    @Override
    protected Short read(InputStream in) throws Exception {
        int b1 = in.read();
        if (b1 < 0) {
            throw new EOFException("EnumCodecs: stream ended before the value");
        }
        if (width == 1) {
            return (short) b1;
        }
        int b2 = in.read();
        if (b2 < 0) {
            throw new EOFException("EnumCodecs: stream ended inside the value");
        }
        return (short) (b1 | (b2 << 8));
    }

    @Override
    protected void write(Short value, OutputStream out) throws Exception {
        int v = value;
        if (width == 1 && (v < 0 || v > 0xFF)) {
            throw new IllegalArgumentException("one-byte value out of range: " + v);
        }
        out.write(v & 0xFF);
        if (width == 2) {
            out.write((v >>> 8) & 0xFF);
        }
    }
}
