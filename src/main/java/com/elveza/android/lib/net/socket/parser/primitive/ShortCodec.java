/*
 * Codec for a signed 16-bit little-endian short, shared through INSTANCE. read and write cast
 * between Object and Short, and the static readPrimitiveShort decodes the bytes for readShort.
 */
package com.elveza.android.lib.net.socket.parser.primitive;

import com.elveza.android.lib.net.socket.parser.Codec;

import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;

public class ShortCodec extends Codec {
    protected ShortCodec() {

    }

    protected Short readShort(InputStream input) throws Exception {
        return readPrimitiveShort(input);
    }

    protected void writeShort(Short value, OutputStream output) throws Exception {
        short v = value.shortValue();
        // v is promoted to int with sign extension before the shift, and & 0xFF keeps one byte, so
        // -2 is written as 0xFE, 0xFF.
        output.write((v >>> 0) & 0xFF);
        output.write((v >>> 8) & 0xFF);
    }

    @Override
    protected void write(Object value, OutputStream output) throws Exception {
        writeShort((Short)value,output);
    }

    @Override
    protected Object read(InputStream input) throws Exception {
        return readShort(input);
    }

    public static final ShortCodec INSTANCE=new ShortCodec();

    /**
     * Reads a little-endian short.
     */
    public static short readPrimitiveShort(InputStream in) {
        try{
            int c1 = in.read();
            int c2 = in.read();
            // A -1 from read() at end of stream makes the OR negative when either byte is missing,
            // and the EOFException is then wrapped by the catch below.
            if ((c1 | c2) < 0)
                throw new EOFException("(v1|v2) <0");
            int value = ((c1<<0) + (c2<<8));

            // The cast folds 32768..65535 into negatives, so 0xFF, 0xFF yields -1, matching how
            // writeShort encodes it.
            return (short)value;
        }catch (Exception e){
            // Any read failure, including EOF, is rethrown unchecked, so callers see a
            // RuntimeException rather than the declared exception type.
            throw new RuntimeException(e);
        }
    }
}
