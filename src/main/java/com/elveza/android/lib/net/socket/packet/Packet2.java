/*
 * Names a packet field and carries the codec that reads and writes it; being a DataKey, the same
 * object is the key a record stores the field's value under.
 */
package com.elveza.android.lib.net.socket.packet;

import com.elveza.android.data.DataKey;
import com.elveza.android.lib.net.socket.parser.Codec;

/**
 * 包字段：字段名和它的解编码器。作为{@link DataKey}，按字段名在数据记录里存取值。
 */
@SuppressWarnings("rawtypes")
public class Packet2<T, P extends Codec> extends DataKey<T> {

    /**
     * Fixed at construction; RecordParser reads and writes every field through it.
     */
    private final P parser;

    protected Packet2(String name, P parser) {
        super(name);
        this.parser = parser;
    }

    public static <T, P extends Codec> Packet2<T, P> of(String name, P parser) {
        return new Packet2<T, P>(name, parser);
    }

    /** The same as {@link #of}. */
    public static <T, P extends Codec> Packet2<T, P> create(String name, P parser) {
        return of(name, parser);
    }

    /** The same as {@link #of}. */
    public static <T, P extends Codec> Packet2<T, P> field(String name, P parser) {
        return of(name, parser);
    }

    public P getParser() {
        return parser;
    }
}
