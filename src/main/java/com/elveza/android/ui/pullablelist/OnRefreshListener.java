package com.elveza.android.ui.pullablelist;

/**
 * The pull listener under its other name: pulled down to refresh, or up at the end for more.
 */
public interface OnRefreshListener extends PullToRefreshListener {
}
