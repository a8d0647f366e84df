package com.elveza.android.ui;

/**
 * Told when a scrolling list or table reached an end: the argument names which (for example 0
 * the top, 1 the bottom).
 */
public interface OnReachEndListener {
    void onReachEnd(int direction);
}
