package com.elveza.android.entry.config.item.action;

import android.content.Context;

/**
 * What a trade config entry does when it is chosen.
 */
public interface MessageAction {

    void execute(Context context);

    /** Whether the config shows the entry (its hide flag is "0"). */
    boolean isEnabled();

    /** The link the action opens. */
    String getUrl();
}
