package com.elveza.android.lib.net.socket;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataRecord;

/**
 * 一次编解码的上下文，由调用{@link Converter#encode}/{@link Converter#decode}者传入。
 */
public class SocketContext {

    /** Values the converters of one encode or decode hand each other (frame keys, nature). */
    private final DataRecord values = new DataRecord();

    public <V> void put(DataKey<V> key, V value) {
        values.put(key, value);
    }

    public <V> V get(DataKey<V> key) {
        return values.get(key);
    }
}
