package com.elveza.android.data;

/**
 * The request and reply values of a socket job, by {@link DataKey}. A job sends a clone of its
 * request values, so later changes by the caller don't reach a request in flight.
 */
public class DataMap extends DataRecord implements Cloneable {

    public synchronized int size() {
        return values.size();
    }

    public synchronized void clear() {
        values.clear();
    }

    @SuppressWarnings("unchecked")
    public synchronized <V> V remove(DataKey<V> key) {
        return (V) values.remove(key);
    }

    /** As DataRecord's, typed as the map so that a chained request can be handed on as one. */
    @Override
    public synchronized <V> DataMap put(DataKey<V> key, V value) {
        super.put(key, value);
        return this;
    }

    public synchronized void putAll(DataRecord other) {
        if (other == null || other == this) {
            return;
        }
        synchronized (other) {
            values.putAll(other.values);
        }
    }

    /**
     * A shallow copy: the keys and values are shared, the map is not.
     */
    @Override
    public synchronized Object clone() {
        DataMap copy = new DataMap();
        copy.values.putAll(values);
        return copy;
    }
}
