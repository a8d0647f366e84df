package com.elveza.home.config;

import com.elveza.my.TradeEntryCommonItem;

import java.util.List;

/**
 * How a trade entry page prepares the configured menu entries before showing them: each entry
 * decorated, and with filtering on, the entries a filter matches left out.
 */
public interface EntryConfig {

    /** Matches the entries to leave out. */
    interface ItemFilter {
        boolean matches(TradeEntryCommonItem item);
    }

    List<? extends List<? extends TradeEntryCommonItem>> processMenuGroups(
            List<? extends List<? extends TradeEntryCommonItem>> list, boolean bFilter);

    List<? extends TradeEntryCommonItem> processMenuItems(
            List<? extends TradeEntryCommonItem> list, boolean bFilter);
}
