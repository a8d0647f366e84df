/*
 * Decodes a compressed unsigned value, stored as one 32-bit unsigned word, into a long; writing
 * always throws. The read and write overrides route through readValue and writeValue so subclasses
 * can replace them.
 */
package com.elveza.android.sdk.net.socket.parser.number;

import com.elveza.android.lib.net.socket.parser.Codec;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 无符号LargeInt解析器
 */
public class UnsignedLargeIntParser extends Codec<Long> {
    public static final UnsignedLargeIntParser INSTANCE = new UnsignedLargeIntParser();

    protected UnsignedLargeIntParser() {
    }

    @Override
    protected void write(Long data, OutputStream os) throws Exception {
        writeValue(data, os);
    }

    @Override
    protected Long read(InputStream is) throws Exception {
        return readValue(is);
    }

    protected Long readValue(InputStream is) throws Exception {
        return readUnsignedLargeInt(is);
    }

    protected void writeValue(Long value, OutputStream os) throws Exception {
        throw new UnsupportedOperationException("UnsignedLargeInt not supported onWriteStream() method for now!");
    }

    public static long readUnsignedLargeInt(InputStream is) {
        long value;
        try {
            long u32 = UInt32Codec.INSTANCE.readFrom(is);

            // top two bits: zoom exponent, value is shifted left by zoom * 4 bits
            byte zoom = (byte) ((u32 >>> 30) & 0x03);
            long significand = u32 & 0x3fFFffFF;
            // Example: 0x40000005 has zoom 1 and significand 5, giving 5 << 4 = 80. With zoom 0
            // the top bits are clear, so u32 already equals the significand. The largest shift, 12
            // bits on a 30-bit significand, still fits in a long.
            value = zoom == 0 ? u32 : significand << (zoom * 4);
        } catch (Exception e) {
            // Read failures are rethrown unchecked because this static method declares no
            // exceptions.
            throw new RuntimeException(e);
        }

        return value;
    }

}
