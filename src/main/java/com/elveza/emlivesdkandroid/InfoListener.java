/*
 * Callback carrying an integer code plus two strings, extra and attrs.
 */
package com.elveza.emlivesdkandroid;

public interface InfoListener {

    void onInfo(int what, String extra, String attrs);
}
