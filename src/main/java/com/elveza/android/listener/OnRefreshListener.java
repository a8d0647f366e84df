package com.elveza.android.listener;

/**
 * Told when the user pulled a view to refresh it.
 */
public interface OnRefreshListener {
    void onRefresh();
}
