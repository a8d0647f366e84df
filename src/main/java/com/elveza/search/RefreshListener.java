/*
 * Told which RefreshableView finished refreshing and whether it succeeded.
 */
package com.elveza.search;

public interface RefreshListener {
    public void onRefreshCompleted(RefreshableView view, boolean isSuccess);
}
