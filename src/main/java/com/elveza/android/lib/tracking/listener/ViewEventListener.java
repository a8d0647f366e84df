package com.elveza.android.lib.tracking.listener;

import android.view.View;

/**
 * Receives the accessibility events (clicks ...) of the hooked views.
 */
public interface ViewEventListener {
    void onAccessibilityEvent(View host, int eventType);
}
