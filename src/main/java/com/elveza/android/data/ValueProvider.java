package com.elveza.android.data;

/**
 * A constant (usually an enum) that stands for one value written to or read from a packet.
 */
public interface ValueProvider<T> {
    T toValue();
}
