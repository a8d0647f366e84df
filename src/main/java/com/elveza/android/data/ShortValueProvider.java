package com.elveza.android.data;

/**
 * A ValueProvider whose value fits a short field of a packet.
 */
public interface ShortValueProvider<T extends Short> extends ValueProvider<T> {
}
