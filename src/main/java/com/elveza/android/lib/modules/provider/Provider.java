/*
 * Declares one get method that supplies a value of type T.
 */
package com.elveza.android.lib.modules.provider;

/**
 * 提供者
 */
public interface Provider<T> {

    T get();

}
