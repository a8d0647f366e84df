/*
 * Identifies a value by its name alone: equals and hashCode both use only the name, so two keys
 * with the same name find the same map entry whatever V they declare.
 */
package com.elveza.android.data;

/**
 * 数据键：以名字区分，值的类型由V表明。
 */
public class DataKey<V> {

    private final String name;

    protected DataKey(String name) {
        // The name must not be null, because equals and hashCode call methods on it.
        this.name = name;
    }

    public static <V> DataKey<V> of(String name) {
        return new DataKey<V>(name);
    }

    /** The same as {@link #of}. */
    public static <V> DataKey<V> create(String name) {
        return new DataKey<V>(name);
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DataKey && name.equals(((DataKey<?>) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
