package com.elveza.android.sdk.net.socket.parser.number;

import com.elveza.android.lib.net.socket.parser.Codec;

import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One signed byte of a quote socket packet.
 */
public class ByteCodec extends Codec<Byte> {

    public static final ByteCodec INSTANCE = new ByteCodec();

    protected ByteCodec() {
    }

    @Override
    protected Byte read(InputStream in) throws Exception {
        return readValue(in);
    }

    @Override
    protected void write(Byte value, OutputStream out) throws Exception {
        writeValue(value, out);
    }

    public static byte readValue(InputStream in) throws Exception {
        long v = 0;
        for (int i = 0; i < 1; i++) {
            int b = in.read();
            if (b < 0) {
                throw new EOFException("ByteCodec: stream ended after " + i + " of 1 bytes");
            }
            v |= ((long) b) << (8 * i);
        }
        return (byte) v;
    }

    public static void writeValue(byte value, OutputStream out) throws Exception {
        long v = value;
        for (int i = 0; i < 1; i++) {
            out.write((int) (v >>> (8 * i)) & 0xFF);
        }
    }
}
