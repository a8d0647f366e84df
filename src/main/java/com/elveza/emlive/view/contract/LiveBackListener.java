package com.elveza.emlive.view.contract;

/** What a viewer does in a live room that is counted: a like, and the recharge dialog and page shown. */
public interface LiveBackListener {
    void onLikeClick();

    void onRechargeDialogShown();

    void onRechargePageShown();
}
