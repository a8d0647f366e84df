/*
 * Codec for an unsigned 16-bit little-endian integer, shared through INSTANCE. read and write cast
 * between Object and Integer and delegate to readInteger and writeInteger.
 */
package com.elveza.android.lib.net.socket.parser.primitive;

import com.elveza.android.lib.net.socket.parser.Codec;

import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes an unsigned 16-bit little-endian value as Integer.
 */
public class IntegerCodec extends Codec{
    protected IntegerCodec() {

    }

    protected Integer readInteger(InputStream input) throws Exception {
        int byte1 = input.read();
        int byte2 = input.read();
        // read() returns -1 at end of stream, so OR-ing both values turns negative when either
        // byte is missing.
        if ((byte1 | byte2) < 0) {
            throw new EOFException("(v1|v2) <0");
        }
        // The low byte comes first: 0x34 then 0x12 give 0x1234 = 4660, and the result always lies
        // in 0 to 65535.
        return (byte1 << 0) + (byte2 << 8);
    }

    protected void writeInteger(Integer value,OutputStream output) throws Exception {
        int v = value.intValue();
        // Only the low 16 bits are written, so 70000 (0x11170) goes out as 0x70, 0x11 and reads
        // back as 4464.
        output.write((v >>> 0) & 0xFF);
        output.write((v >>> 8) & 0xFF);
    }

    @Override
    protected void write(Object value, OutputStream output) throws Exception {
        writeInteger((Integer)value,output);
    }

    @Override
    protected Object read(InputStream input) throws Exception {
        return readInteger(input);
    }

    public static final IntegerCodec INSTANCE=new IntegerCodec();
}
