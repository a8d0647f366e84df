package com.elveza.emlive.view.contract;

/** A page that blocks and unblocks one user (BlackPresenter's answers). */
public interface BlackView {
    void onAddBlackSucceed(String message);

    void onRemoveBlackSucceed(String message);

    void onAddBlackFailed(String error);

    void onRemoveBlackFailed(String error);

    /** No answer (network error) to a block. */
    void onAddBlackNetworkErr();

    /** No answer (network error) to an unblock. */
    void onRemoveBlackNetworkErr();
}
