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
        Class<?> type = valueType(lengthPrefix.getClass());
        Object value = lengthPrefix instanceof ShortCodec || type == Short.class ? (Object) (short) length
                : type == Long.class ? (Object) (long) length : (Object) length;
        ((Codec) lengthPrefix).writeTo(value, out);
    }

    /** The value type X of a Codec&lt;X&gt; subclass, or null when the class does not name it. */
    private static Class<?> valueType(Class<?> c) {
        for (; c != null && c != Codec.class; c = c.getSuperclass()) {
            java.lang.reflect.Type t = c.getGenericSuperclass();
            if (t instanceof java.lang.reflect.ParameterizedType
                    && ((java.lang.reflect.ParameterizedType) t).getRawType() == Codec.class) {
                java.lang.reflect.Type arg = ((java.lang.reflect.ParameterizedType) t).getActualTypeArguments()[0];
                return arg instanceof Class ? (Class<?>) arg : null;
            }
        }
        return null;
    }
}
