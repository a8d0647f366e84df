/*
 * Contract for anything whose content can be reloaded on request.
 */
package com.elveza.android.fund.fundbar.util;

public interface Refreshable {
    void refresh();
}
