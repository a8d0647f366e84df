/*
 * Supplies one fixed value given at construction. Null is rejected there, so get never returns
 * null.
 */
package com.elveza.android.lib.modules.provider;

public class ValueProvider<T> implements Provider<T> {

    private final T value;

    public ValueProvider(T value) throws NullPointerException {
        if (value == null) throw new NullPointerException("Instance cannot be null");
        this.value = value;
    }

    @Override
    public T get() {
        return value;
    }
}
