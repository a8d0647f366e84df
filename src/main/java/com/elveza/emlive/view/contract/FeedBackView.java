package com.elveza.emlive.view.contract;

/**
 * The feedback form, told how its commit ended: sent (onSetupComplete) or refused / not sent
 * (dismissNotifyDialog).
 */
public interface FeedBackView {
    void onSetupComplete();

    void dismissNotifyDialog();
}
