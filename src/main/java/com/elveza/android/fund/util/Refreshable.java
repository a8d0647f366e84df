/*
 * Declares a single no-argument refresh callback for implementing classes to act on.
 */
package com.elveza.android.fund.util;

public interface Refreshable {
    public void refresh();
}
