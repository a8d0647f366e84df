package com.elveza.android.fund.busi.titlebar.callback;

public interface BaseNavigationCallback {
    /**
     * Attached in setup, in place of the default go-back, when the context implements this
     * interface.
     */
    public void onLeftButtonClick();
}
