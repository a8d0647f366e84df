package com.elveza.android.fund.util.refresh;

/**
 * A screen that can be told to load its content again.
 */
public interface Reloadable {
    void reload();
}
