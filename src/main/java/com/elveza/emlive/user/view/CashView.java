/*
 * Screen callbacks for cash features: loading, empty and message states, current cash, the
 * exchange list, a page of cash history with its total count, the user's pay account, and errors
 * given as a type or code with a message.
 */
package com.elveza.emlive.user.view;

import com.elveza.emlive.sdk.cash.model.CurrentCashInfo;
import com.elveza.emlive.sdk.cash.model.ExchangeItem;
import com.elveza.emlive.sdk.cash.model.GetCashHistoryItem;
import com.elveza.emlive.sdk.cash.model.GetUserPayAccountResponse;

import java.util.List;

public interface CashView {
    void showToast(String msg);

    void showLoading();

    void hideLoading();

    void showEmpty();

    void hideEmpty();

    void showWarning(String msg);

    void showInfo(String msg);

    void showOperationError(int type, String msg);

    void showCurrentCash(CurrentCashInfo currentCashInfo);

    void showExchangeItems(List<ExchangeItem> exchangeItemList);

    void showCashHistory(List<GetCashHistoryItem> itemList, int totalCount);

    void showErrorCode(int code, String msg);

    void showPayAccount(GetUserPayAccountResponse response);

    void showMessage(String message);

}
