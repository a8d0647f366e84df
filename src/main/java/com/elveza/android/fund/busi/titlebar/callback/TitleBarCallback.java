package com.elveza.android.fund.busi.titlebar.callback;

/**
 * A screen whose title bar offers a text-size switch: toggleTextSize moves its text to the next size.
 */
public interface TitleBarCallback {
    void toggleTextSize();
}
