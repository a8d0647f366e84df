/*
 * Single-method callback with no arguments, used to signal completion.
 */
package com.elveza.android.fund.news.util;

public interface NewsCallback {
    void onDone();
}
