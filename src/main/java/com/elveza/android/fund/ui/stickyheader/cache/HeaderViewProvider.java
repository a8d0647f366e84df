/*
 * Supplies a header view for a position, and clear drops any views held.
 */
package com.elveza.android.fund.ui.stickyheader.cache;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface HeaderViewProvider {
    View getHeaderView(RecyclerView recyclerview, int position);

    void clear();
}
