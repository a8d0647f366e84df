package com.elveza.android.callback;

/** Told when a page's refresh, started from its title bar, has ended (SelfGubaFragment). */
public interface TitleBarRefreshListener {
    void onRefresh();
}
