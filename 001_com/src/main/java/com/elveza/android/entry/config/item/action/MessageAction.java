package com.elveza.android.entry.config.item.action;

import android.content.Context;

/**
 * What a trade config entry does when it is chosen.
 */
public interface MessageAction {

    void execute(Context context);
}
