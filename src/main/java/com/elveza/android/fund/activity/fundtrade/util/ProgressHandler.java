package com.elveza.android.fund.activity.fundtrade.util;

/**
 * A trade screen that shows its own waiting dialog while a request runs (the fund trade login):
 * it opens the dialog when a request starts and closes it when the answer or an error comes.
 */
public interface ProgressHandler {

    void showProgressDialog();

    void cancelProgressDialog();
}
