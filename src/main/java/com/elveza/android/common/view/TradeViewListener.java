package com.elveza.android.common.view;

/**
 * What an A-share trade presenter (TradePresenter) tells its buy/sell form: the most it may trade,
 * the funds beside it, failures and errors of a query or order, tips before an order, and the
 * order's confirmation.
 */
public interface TradeViewListener {

    /** The most that may be traded at the asked price; null or "" when unknown. */
    void onMaxCountResult(String value);

    /** The most that may be traded, worked out again without a new query. */
    void onMaxCountUpdated(String value);

    /** The available funds of the account, answered beside the most that may be traded. */
    void onAuxiliaryResult(String value);

    void onAuxiliaryNotice(String value);

    /** A query of the most that may be traded failed with this message. */
    void onQueryFailed(String value);

    /** An error, or the answer to an order, to show the user. */
    void showError(String value);

    void showTip(String value);

    /** A system tip to confirm before the order's confirmation. */
    void showSystemTip(String value);

    /** The order's input passed its checks: ask the user to confirm it. */
    void showEntrustConfirmDialog();
}
