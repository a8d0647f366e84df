/*
 * Encodes and decodes AttributeValue objects for the socket parser framework through one shared
 * instance. Reading takes exactly two bytes and joins them into an unsigned big-endian number.
 * Writing emits the byte array the value returns from getData.
 */
package com.elveza.android.sdk.net.socket.protocol.attribute.codec;

import com.elveza.android.lib.net.socket.parser.Codec;
import com.elveza.android.sdk.net.socket.protocol.attribute.model.AttributeValue;

import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;

public class AttributeCodec extends Codec {

    public static final AttributeCodec INSTANCE = new AttributeCodec();

    private AttributeCodec() {
    }

    @Override
    protected void write(Object value, OutputStream out) throws Exception {
        writeAttribute((AttributeValue) value, out);
    }

    @Override
    protected Object read(InputStream in) throws Exception {
        return readAttribute(in);
    }

    protected AttributeValue readAttribute(InputStream in) throws Exception {
        int b1 = in.read();
        int b2 = in.read();

        // OR-ing the two reads is negative exactly when either returned -1, so a stream that ends
        // after zero or one byte raises EOFException.
        if ((b1 | b2) < 0) {
            throw new EOFException("(b1 | b2) < 0");
        }

        // 两字节大端无符号数
        return new AttributeValue((b1 << 8) + b2);
    }

    protected void writeAttribute(AttributeValue v, OutputStream os) throws Exception {
        os.write(v.getData());
    }

}
