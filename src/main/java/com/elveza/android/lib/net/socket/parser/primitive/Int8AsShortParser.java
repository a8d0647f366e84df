package com.elveza.android.lib.net.socket.parser.primitive;

import com.elveza.android.lib.net.socket.parser.Codec;

import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A signed one-byte value of a socket packet, read as a Short.
 */
public class Int8AsShortParser extends Codec<Short> {

    public static final Int8AsShortParser INSTANCE = new Int8AsShortParser();

    protected Int8AsShortParser() {
    }

    @Override
    protected Short read(InputStream in) throws Exception {
        int b = in.read();
        if (b < 0) {
            throw new EOFException();
        }
        return (short) (byte) b;
    }

    @Override
    protected void write(Short value, OutputStream out) throws Exception {
        out.write(value & 0xFF);
    }
}
