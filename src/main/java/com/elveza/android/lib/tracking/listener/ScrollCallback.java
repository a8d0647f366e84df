package com.elveza.android.lib.tracking.listener;

import android.widget.AbsListView;

/**
 * Told when a hooked list's scroll state changes (see ScrollListenerProxy).
 */
public interface ScrollCallback {
    void onScrollStateChanged(AbsListView view, int scrollState);
}
