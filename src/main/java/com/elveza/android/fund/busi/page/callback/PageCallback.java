package com.elveza.android.fund.busi.page.callback;

/**
 * A screen that hears when its page comes into view and when it leaves it.
 */
public interface PageCallback {
    void onPageShow();

    void onPageHide();
}
