/*
 * Picks which packet structure follows by a key value. Reading decodes a key with the value codec
 * and looks up its packet in FieldMap. Writing looks up the key of a given packet and encodes it.
 * FieldMap holds both directions and refuses a key or packet already present, so the two maps stay
 * inverse. An unknown key on read yields null. An unknown packet on write hands a null key to the
 * value codec.
 */
package com.elveza.android.lib.net.socket.parser;

import com.elveza.android.lib.net.socket.packet.Packet2;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 读取类型标志字段，并根据映射表得到对应的包结构；
 * 写入时根据包结构查出对应的类型标志字段并写出。
 */
public final class MappedParser<V> extends Codec<Packet2<?, ?>> {

    private Codec<V> valueParser;

    private FieldMap<V> mapping;

    private MappedParser(FieldMap<V> mapping, Codec<V> valueParser) {
        this.valueParser = valueParser;
        this.mapping = mapping;
    }

    public static <V> MappedParser<V> of(FieldMap<V> mapping, Codec<V> valueParser) {
        return new MappedParser<>(mapping, valueParser);
    }

    @Override
    protected Packet2<?, ?> read(InputStream in) throws Exception {
        V value = valueParser.readFrom(in);
        // Returns null for a key that was never registered.
        return mapping.get(value);
    }

    @Override
    protected void write(Packet2<?, ?> data, OutputStream out) throws Exception {
        V value = mapping.keyOf(data);
        valueParser.writeTo(value, out);
    }

    public static class FieldMap<V> {

        private HashMap<V, Packet2<?, ?>> keyToValue = new HashMap<>();
        private HashMap<Packet2<?, ?>, V> valueToKey = new HashMap<>();

        public <T, P extends Codec<T>> Packet2<T, P> put(V k, Packet2<T, P> v) {
            // Both checks run before either map changes, so a rejected put leaves the map as it
            // was.
            if (keyToValue.get(k) != null) {
                throw new RuntimeException("FieldMap error, the key has already been mapped: " + k + ", value:" + v);
            }
            // Packet lookup uses the packet's equals and hashCode, as HashMap does.
            if (valueToKey.get(v) != null) {
                throw new RuntimeException("FieldMap error, the value has already been mapped: " + v + ", key:" + k);
            }
            keyToValue.put(k, v);
            valueToKey.put(v, k);
            return v;
        }

        /** The same as {@link #put}. */
        public <T, P extends Codec<T>> Packet2<T, P> register(V k, Packet2<T, P> v) {
            return put(k, v);
        }

        public Packet2<?, ?> get(V k) {
            return keyToValue.get(k);
        }

        public V keyOf(Packet2<?, ?> data) {
            return valueToKey.get(data);
        }

        @SafeVarargs
        public final List<Packet2<?, ?>> valuesOf(V... keys) {
            List<Packet2<?, ?>> list = new ArrayList<>();
            for (V k : keys) {
                Packet2<?, ?> value = get(k);
                // An unknown key adds null, so the list has one entry per key, in order:
                // valuesOf(1, 99) with only 1 mapped gives [packet, null].
                list.add(value);
            }
            return list;
        }

        public final List<V> keysOf(Packet2<?, ?>... values) {
            List<V> list = new ArrayList<>();
            for (Packet2<?, ?> v : values) {
                V key = keyOf(v);
                // Like valuesOf, an unmapped packet adds a null key in its place.
                list.add(key);
            }
            return list;
        }

    }
}
