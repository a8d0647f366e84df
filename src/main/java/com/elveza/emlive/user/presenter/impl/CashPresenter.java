/*
 * Connects a CashView to the SDK cash manager for cash balance, cash history, exchange and
 * pay-account work. The request methods only call the SDK. Replies come back later as
 * CashEventBuilder events on the default EventBus, and onEvent routes them by event.type. Within
 * each case, a response result of 1 goes to the view's success callback and any other result goes
 * to its failure callback. The constructor subscribes to the bus and detach clears the view and
 * unsubscribes, so detach belongs at the end of the view's life.
 */
package com.elveza.emlive.user.presenter.impl;

import com.elveza.emlive.sdk.SdkClient;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.cash.CashEventBuilder;
import com.elveza.emlive.sdk.cash.model.BindAliPayAccountResponse;
import com.elveza.emlive.sdk.cash.model.ExchangeResponse;
import com.elveza.emlive.sdk.cash.model.GetCashHistoryResponse;
import com.elveza.emlive.sdk.cash.model.GetCashInfoResponse;
import com.elveza.emlive.sdk.cash.model.GetCurrentCashInfoResponse;
import com.elveza.emlive.sdk.cash.model.GetExchangeListResp;
import com.elveza.emlive.sdk.cash.model.GetUserPayAccountResponse;
import com.elveza.emlive.user.view.CashView;

import de.greenrobot.event.EventBus;

public class CashPresenter {
    private CashView view;

    /**
     * Registering here means replies reach this instance as soon as it exists, before any request
     * is made.
     */
    public CashPresenter(CashView view) {
        this.view = view;
        EventBus.getDefault().register(this);
    }

    /**
     * Reads the account twice, once for the null check and once for the uid; with no logged-in
     * account no request is sent.
     */
    public void loadCurrentCash() {
        if (AccountManager.getAccount2() != null) {
            String uid = AccountManager.getAccount2().getUid();
            SdkClient.getCashManager().getCurrentCashInfo(uid);
        }
    }

    /**
     * Forwards the arguments to the SDK unchanged; the outcome is handled in case 4 of onEvent.
     */
    public void submitExchange(String exchangeId, int exchangeType, String account) {
        SdkClient.getCashManager().submitExchange(exchangeId, exchangeType, account);
    }

    public void loadExchangeList() {
        SdkClient.getCashManager().getExchangeList();
    }

    /**
     * The view is cleared before unsubscribing; onEvent dereferences the view field directly, with
     * no null check of its own.
     */
    public void detach() {
        this.view = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each case casts event.response to the model for its type. When success is false, most cases
     * only call hideEmpty, while cases 1 and 2 report an error instead.
     */
    public void onEvent(CashEventBuilder event) {
        switch (event.type) {
            case 0: {
                if (event.success) {
                    GetCurrentCashInfoResponse response = (GetCurrentCashInfoResponse) event.response;
                    if (response.getResult() == 1) {
                        view.onGetCurrentCashInfoSucceed(response.getData());
                    } else {
                        view.onGetCurrentCashInfoFailed(response.getMessage());
                    }
                } else {
                    view.hideEmpty();
                }
            }
            break;

            case 1: {
                if (event.success) {
                    GetCashInfoResponse response = (GetCashInfoResponse) event.response;
                    int result = response.getResult();
                    String message = response.getMessage();
                    // Unlike the other cases, the raw result code and message go to one callback,
                    // and the view decides what they mean.
                    view.onCashResult(result, message);
                } else {
                    // A transport failure uses the same callback with result 999 and a fixed
                    // message.
                    view.onCashResult(999, "网络不佳");
                }
            }
            break;

            case 2: {
                if (event.success) {
                    GetCashHistoryResponse response = (GetCashHistoryResponse) event.response;
                    if (response.getResult() == 1) {
                        // event.extra is cast and unboxed to int and passed with the data, so the
                        // view knows which page it received.
                        int page = (int) event.extra;
                        view.onGetCashHistorySucceed(response.getData(), page);
                    } else {
                        view.onGetCashHistoryFailed(response.getMessage());
                    }
                } else {
                    // A transport failure gives the history callback an empty message, while a
                    // server failure passes the server's message.
                    view.onGetCashHistoryFailed("");
                }
            }
            break;

            case 3: {
                if (event.success) {
                    BindAliPayAccountResponse response = (BindAliPayAccountResponse) event.response;
                    if (response.getResult() == 1) {
                        view.onBindAliPayAccountSucceed();
                    } else {
                        // This failure callback also receives the result code, unlike the other
                        // failure callbacks here.
                        view.onBindAliPayAccountFailed(response.getResult(), response.getMessage());
                    }
                } else {
                    view.hideEmpty();
                }
            }
            break;

            case 4: {
                if (event.success) {
                    ExchangeResponse response = (ExchangeResponse) event.response;
                    if (response.getResult() == 1) {
                        view.onExchangeSucceed();
                    } else {
                        view.onExchangeFailed(response.getMessage());
                    }
                } else {
                    view.hideEmpty();
                }
            }
            break;

            case 5: {
                if (event.success) {
                    GetExchangeListResp response = (GetExchangeListResp) event.response;
                    if (response.getResult() == 1) {
                        view.onGetExchangeListSucceed(response.getData());
                    } else {
                        // A server failure here passes no message to the view.
                        view.onGetExchangeListFailed();
                    }
                } else {
                    view.hideEmpty();
                }
            }
            break;

            case 6: {
                if (event.success) {
                    GetUserPayAccountResponse response = (GetUserPayAccountResponse) event.response;
                    if (response.getResult() == 1) {
                        // The whole response is passed on rather than only its data.
                        view.onGetUserPayAccountSucceed(response);
                    } else {
                        view.onGetUserPayAccountFailed(response.getMessage());
                    }
                } else {
                    view.hideEmpty();
                }
            }
            break;
            // Event types other than 0 to 6 are ignored.
            default:
                break;
        }
    }
}
