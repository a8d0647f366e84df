package com.elveza.android.lib.net.socket.parser;

import com.elveza.android.data.ValueProvider;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * An enum field of a socket packet: the enum constant goes over the wire as its value
 * ({@link ValueProvider#toValue()}) through the value codec. A value that no constant has reads as
 * null.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class EnumParser<E extends Enum<E>, V> extends Codec<E> {

    private final Class<E> type;
    private final Codec<V> valueCodec;

    private EnumParser(Class<E> type, Codec<V> valueCodec) {
        this.type = type;
        this.valueCodec = valueCodec;
    }

    public static <E extends Enum<E>, V> EnumParser<E, V> of(Class<E> type, Codec<V> valueCodec) {
        return new EnumParser<E, V>(type, valueCodec);
    }

    public static <E extends Enum<E>, V> EnumParser<E, V> create(Class<E> type, Codec<V> valueCodec) {
        return of(type, valueCodec);
    }

    /** The constant of type whose value is value, or null. */
    public static <E extends Enum<E>> E of(Class<E> type, Object value) {
        return parse(type, value);
    }

    public static <E extends Enum<E>> E fromValue(Class<E> type, Object value) {
        return parse(type, value);
    }

    public static <E extends Enum<E>> E parse(Class<E> type, Object value) {
        if (value == null) {
            return null;
        }
        for (E e : type.getEnumConstants()) {
            Object v = valueOf(e);
            if (value.equals(v)
                    || (value instanceof Number && v instanceof Number
                    && ((Number) value).longValue() == ((Number) v).longValue())) {
                return e;
            }
        }
        return null;
    }

    /** The wire value of a constant: its toValue(), or its ordinal for a plain enum. */
    public static Object valueOf(Enum<?> e) {
        if (e instanceof ValueProvider) {
            return ((ValueProvider) e).toValue();
        }
        return e.ordinal();
    }

    @Override
    public E read(InputStream in) {
        return parse(type, valueCodec.readFrom(in));
    }

    @Override
    public void write(E value, OutputStream out) {
        if (value == null) {
            throw new IllegalArgumentException("no " + type.getSimpleName() + " value to write");
        }
        ((Codec) valueCodec).writeTo(valueOf(value), out);
    }

}
