package com.elveza.android.ui.pullablelist;

/**
 * Told when a list's data came back (onMoreDataLoadComplete with the list's own load code), as
 * the guba post lists that a bar's home lays out tell their host.
 */
public interface DataCompletedListener extends LoadMoreListener {
}
