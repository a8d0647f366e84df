package com.elveza.android.news.helper;

import com.elveza.android.display.item.ItemViewHolder;

/**
 * The read state of a stock's news and notice rows, handed to the rows under
 * StockItemBaseFragment.KEY_READ_CHECKER: a read row is greyed, and a tap on a row goes back
 * to the checker with the row's holder, item and index.
 */
public interface ReadRecordChecker {

    boolean isRead(String id);

    void onItemClick(ItemViewHolder holder, Object item, int index);
}
