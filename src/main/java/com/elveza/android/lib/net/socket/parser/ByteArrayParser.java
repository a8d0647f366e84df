package com.elveza.android.lib.net.socket.parser;

import com.elveza.android.lib.net.socket.parser.primitive.IntegerCodec;
import com.elveza.android.lib.net.socket.parser.primitive.ShortCodec;
import com.elveza.android.lib.net.socket.parser.util.ParserUtils;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Raw bytes of a socket packet: a fixed count, or a count through a length prefix (by default the
 * two-byte count StringParser uses) followed by that many bytes.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class ByteArrayParser extends Codec<byte[]> {

    /** Variable length, led by a two-byte count. */
    public static final ByteArrayParser instance = new ByteArrayParser(-1, IntegerCodec.INSTANCE);

    public static final ByteArrayParser DEFAULT = instance;

    private final int fixedLength;
    private final Codec<?> lengthPrefix;

    private ByteArrayParser(int fixedLength, Codec<?> lengthPrefix) {
        this.fixedLength = fixedLength;
        this.lengthPrefix = lengthPrefix;
    }

    /** Exactly length bytes, with no prefix. */
    public static ByteArrayParser of(int length) {
        ParserUtils.checkLength(length);
        return new ByteArrayParser(length, null);
    }

    /** Variable length, led by a count read and written through lengthPrefix. */
    public static ByteArrayParser withLengthPrefix(Codec<?> lengthPrefix) {
        if (lengthPrefix == null) {
            throw new IllegalArgumentException("no length prefix");
        }
        return new ByteArrayParser(-1, lengthPrefix);
    }

    @Override
    protected byte[] read(InputStream in) throws Exception {
        return ParserUtils.readBytes(lengthPrefix, fixedLength, in);
    }

    @Override
    protected void write(byte[] value, OutputStream out) throws Exception {
        if (fixedLength < 0) {
            int n = value.length;
            // The prefix codec takes the count in its own value type.
            Object count;
            if (lengthPrefix instanceof ShortCodec) {
                count = (short) n;
            } else if (lengthPrefix instanceof IntegerCodec) {
                count = n;
            } else {
                count = lengthPrefixTakesLong() ? (Object) (long) n : (Object) n;
            }
            ((Codec) lengthPrefix).writeTo(count, out);
            out.write(value);
        } else {
            if (value.length != fixedLength) {
                throw new IllegalArgumentException(value.length + " bytes, layout wants " + fixedLength);
            }
            out.write(value);
        }
    }

    private boolean lengthPrefixTakesLong() {
        java.lang.reflect.Type t = lengthPrefix.getClass().getGenericSuperclass();
        while (t instanceof Class && t != Codec.class) {
            t = ((Class) t).getGenericSuperclass();
        }
        return t instanceof java.lang.reflect.ParameterizedType
                && ((java.lang.reflect.ParameterizedType) t).getActualTypeArguments()[0] == Long.class;
    }
}
