package com.elveza.android.lib.net.socket.parser.util;

import com.elveza.android.lib.net.socket.parser.Codec;
import com.elveza.android.lib.net.socket.parser.primitive.IntegerCodec;
import com.elveza.android.lib.net.socket.parser.primitive.ShortCodec;

import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Length checks and length-prefixed byte blocks for the parsers.
 */
public final class ParserUtils {

    private ParserUtils() {
    }

    /** A fixed length must be positive. */
    public static void checkLength(int length) {
        if (length <= 0) throw new IllegalArgumentException("fixed length must be > 0: " + length);
    }

    /** A length prefix is a two-byte integer codec. */
    public static void checkLengthPrefix(Codec<?> prefix) {
        if (!(prefix instanceof IntegerCodec) && !(prefix instanceof ShortCodec)) {
            throw new IllegalArgumentException("length prefix must be an integer codec: " + prefix);
        }
    }

    /**
     * Reads fixedLength bytes, or, when fixedLength is negative, a length through lengthPrefix
     * and then that many bytes.
     */
    public static byte[] readBytes(Codec<?> lengthPrefix, int fixedLength, InputStream in) throws Exception {
        int length = fixedLength;
        if (length < 0) {
            length = ((Number) lengthPrefix.readFrom(in)).intValue();
            if (length < 0) throw new IllegalStateException("negative length: " + length);
        }
        byte[] bytes = new byte[length];
        int off = 0;
        while (off < length) {
            int n = in.read(bytes, off, length - off);
            if (n < 0) throw new EOFException("expected " + length + " bytes, got " + off);
            off += n;
        }
        return bytes;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void writeLength(Codec<?> lengthPrefix, int length, OutputStream out) throws Exception {
        Object value = lengthPrefix instanceof ShortCodec ? (Object) (short) length : (Object) length;
        ((Codec) lengthPrefix).writeTo(value, out);
    }
}
