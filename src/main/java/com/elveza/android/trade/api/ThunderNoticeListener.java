package com.elveza.android.trade.api;

/**
 * Told whether the notice check of a market showed a notice (and the caller should step aside)
 * or found none to show.
 */
public interface ThunderNoticeListener {
    void onNoticeShown();

    void onNoNotice();
}
