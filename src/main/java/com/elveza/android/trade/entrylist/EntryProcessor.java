/*
 * Contract for turning raw trade entries, as grouped lists or a flat grid list, into filtered
 * copies ready for display.
 */
package com.elveza.android.trade.entrylist;

import com.elveza.my.EntryItem;
import com.elveza.my.TradeEntryListItem;

import java.util.List;

public interface EntryProcessor {
    List<List<TradeEntryListItem>> filterEntryLists(List<List<TradeEntryListItem>> inEntryLists);
    List<EntryItem> filterEntries(List<EntryItem> inEntries);
}
