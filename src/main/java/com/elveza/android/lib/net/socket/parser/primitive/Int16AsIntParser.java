/*
 * Reads and writes one signed 16-bit field, low byte first, as an Integer.
 */
package com.elveza.android.lib.net.socket.parser.primitive;

import com.elveza.android.lib.net.socket.parser.Codec;

import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A signed 16-bit little-endian value of a socket packet, read as an Integer.
 */
public class Int16AsIntParser extends Codec<Integer> {

    public static final Int16AsIntParser INSTANCE = new Int16AsIntParser();

    protected Int16AsIntParser() {
    }

    @Override
    protected Integer read(InputStream in) throws Exception {
        int lo = in.read();
        int hi = in.read();
        if (lo < 0 || hi < 0) {
            throw new EOFException();
        }
        // The short cast sign-extends: bytes 0xFF, 0xFF read as -1, and 0x34, 0x12 as 4660.
        return (int) (short) (lo | (hi << 8));
    }

    @Override
    protected void write(Integer value, OutputStream out) throws Exception {
        // Only the low 16 bits are written, so a value outside the short range loses its high
        // bits.
        out.write(value & 0xFF);
        out.write((value >> 8) & 0xFF);
    }
}
