/*
 * Contract for a view that takes a refresh listener and is told when a refresh ends, with a
 * message and a mode.
 */
package com.elveza.android.ui.pullablelist;

public interface Refreshable {

    int MODE_NONE = 0;
    int MODE_PULL = 1;
    int MODE_LOAD_MORE = 2;

    /**
     * 设置刷新
     * @param listener
     */
    void setOnRefreshListener(RefreshListener listener);

    void onRefreshComplete(CharSequence msg, int mode);

}
