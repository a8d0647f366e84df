package com.elveza.config.base;

/**
 * Told when a config item's current value changes: the value before and the value now.
 */
public interface ConfigChangeListener<T> {
    void onConfigChanged(T oldConfig, T newConfig);
}
