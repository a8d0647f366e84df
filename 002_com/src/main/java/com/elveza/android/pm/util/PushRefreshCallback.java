package com.elveza.android.pm.util;

/**
 * A screen that shows the push messages' unread state: the fund pages call refresh after a
 * sign-in or account change so that it reads that state again.
 */
public interface PushRefreshCallback {

    void refresh();
}
