package com.elveza.android.entry.config.item.action;

import com.elveza.my.TradeEntryCommonItem;

/**
 * The action of one trade config entry (the entry's own link), or null when the entry has none.
 */
public class EntryMenuHandler {

    private final TradeEntryCommonItem item;

    public EntryMenuHandler(TradeEntryCommonItem item) {
        this.item = item;
    }

    public MessageAction getAction() {
        return new MessageActionBuilder(item).withDefaults().build();
    }
}
