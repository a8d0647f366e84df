package com.elveza.emlive.view.contract;

import com.elveza.emlive.sdk.cash.model.CurrentCashInfo;
import com.elveza.emlive.sdk.cash.model.ExchangeItem;
import com.elveza.emlive.sdk.cash.model.GetCashHistoryItem;
import com.elveza.emlive.sdk.cash.model.GetUserPayAccountResponse;

import java.util.List;

/**
 * A page of the user's cash: the balance, the diamond exchange offers and exchanges, the
 * withdrawals and the pay account they go to.
 */
public interface CashHistoryView {
    void onCurrentCashInfo(CurrentCashInfo info);

    void onExchangeSuccess();

    void onExchangeFailed(String msg);

    void onExchangeItems(List<ExchangeItem> exchangeItems);

    void onExchangeItemsEmpty();

    void onCashHistory(List<GetCashHistoryItem> list, int totalPageNum);

    void onCashHistoryFailed(String msg);

    void onCashOutResult(int code, String msg);

    void onCashHistoryEmpty();

    void onCashOutFailed(int code, String msg);

    void onPayAccount(GetUserPayAccountResponse response);

    void onPayAccountFailed(String msg);

    void onBindPayAccountFailed(String msg);

    void onBindPayAccountSuccess();
}
