package com.elveza.android.data;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据记录：按{@link DataKey}存取值。
 */
public class DataRecord {

    protected final Map<DataKey<?>, Object> values = new HashMap<DataKey<?>, Object>();

    @SuppressWarnings("unchecked")
    public synchronized <V> V get(DataKey<V> key) {
        return (V) values.get(key);
    }

    public synchronized <V> V getOrDefault(DataKey<V> key, V def) {
        V value = get(key);
        return value == null ? def : value;
    }

    public synchronized <V> DataRecord put(DataKey<V> key, V value) {
        values.put(key, value);
        return this;
    }

    /** The same as {@link #put}. */
    public <V> DataRecord set(DataKey<V> key, V value) {
        return put(key, value);
    }

    /** Puts every value of other into this record (other's values win). */
    public void merge(DataRecord other) {
        if (other == null || other == this) {
            return;
        }
        Map<DataKey<?>, Object> snapshot;
        synchronized (other) {
            snapshot = new HashMap<DataKey<?>, Object>(other.values);
        }
        synchronized (this) {
            values.putAll(snapshot);
        }
    }

    public synchronized void clear() {
        values.clear();
    }

    /**
     * A shallow copy: the keys and values are shared, the map is not.
     */
    @Override
    public synchronized Object clone() {
        DataRecord copy = new DataRecord();
        copy.values.putAll(values);
        return copy;
    }

    @Override
    public synchronized String toString() {
        return values.toString();
    }
}
