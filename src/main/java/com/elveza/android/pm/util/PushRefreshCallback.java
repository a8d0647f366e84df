package com.elveza.android.pm.util;

/**
 * A screen whose push-message state (unread counts) is reloaded when one of its pages is pulled to
 * refresh.
 */
public interface PushRefreshCallback {
    void refresh();
}
