/*
 * Receives login state changes as a boolean, plus separate refresh notifications.
 */
package com.elveza.account.callback;

public interface StateListener {
    void onStateChanged(boolean isLogin);

    void onRefresh();
}
