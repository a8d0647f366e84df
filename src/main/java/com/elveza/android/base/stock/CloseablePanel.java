package com.elveza.android.base.stock;

/**
 * A quick-trade panel (buy/sell or revoke) shown over a quote page; the page hands it a listener
 * and the panel calls onClose when it wants to be taken away (closed by the user, an order sent,
 * the account logged out).
 */
public interface CloseablePanel {

    void setOnCloseListener(OnCloseListener listener);

    interface OnCloseListener {
        void onClose();
    }
}
