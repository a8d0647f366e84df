/*
 * Callback contract that FlowDispatcher invokes with an item's infoType and its raw rows string.
 */
package com.elveza.sdk.home.parser;

import android.support.annotation.NonNull;

public interface ItemParser {
    void parse(int infoType, @NonNull String rows);
}
