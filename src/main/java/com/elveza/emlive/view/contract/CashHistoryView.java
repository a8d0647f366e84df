package com.elveza.emlive.view.contract;

import com.elveza.emlive.sdk.cash.model.CurrentCashInfo;
import com.elveza.emlive.sdk.cash.model.ExchangeItem;
import com.elveza.emlive.sdk.cash.model.GetCashHistoryItem;
import com.elveza.emlive.sdk.cash.model.GetUserPayAccountResponse;

import java.util.List;

/**
 * A page of the user's cash: the balance, the diamond exchange offers and exchanges, the
 * withdrawals and the pay account they go to. Three pages of different make share it (the exchange,
 * the coin page with its account form, the withdrawal history), each taking the callbacks it
 * shows; the others do nothing.
 */
public interface CashHistoryView {
    default void onCurrentCashInfo(CurrentCashInfo info) {
    }

    default void onExchangeSuccess() {
    }

    default void onExchangeFailed(String msg) {
    }

    default void onExchangeItems(List<ExchangeItem> exchangeItems) {
    }

    default void onExchangeItemsEmpty() {
    }

    default void onCashHistory(List<GetCashHistoryItem> list, int totalPageNum) {
    }

    default void onCashHistoryFailed(String msg) {
    }

    default void onCashOutResult(int code, String msg) {
    }

    default void onCashHistoryEmpty() {
    }

    default void onCashOutFailed(int code, String msg) {
    }

    default void onPayAccount(GetUserPayAccountResponse response) {
    }

    default void onPayAccountFailed(String msg) {
    }

    default void onBindPayAccountFailed(String msg) {
    }

    default void onBindPayAccountSuccess() {
    }

    // The coin page and the withdrawal account form (WithdrawActivity, WithdrawBindAliAccountActivity)

    /** The balances, after CashHistoryPresenter.loadCashInfo. */
    default void showCashInfo(CurrentCashInfo info) {
    }

    default void showCashHistory(List<GetCashHistoryItem> list, int totalLength) {
    }

    /** The service refused to bind the account: its result code and message. */
    default void onBindFailed(int resultCode, String tipMsg) {
    }

    default void showExchangeItems(List<ExchangeItem> exchangeItems) {
    }

    /** The service refused the balances: its result code and message. */
    default void onRequestFailed(int resultCode, String tip) {
    }

    /** No answer came (network). */
    default void isSpecialPage() {
    }

    default void onSetupComplete() {
    }

    default void showLogoutDialog(String msg) {
    }

    /** The account is bound (or changed). */
    default void handleSessionExit() {
    }

    /** The stored pay account, after loadPayAccount. */
    default void showPayAccount(GetUserPayAccountResponse response) {
    }

    /** The service refused the stored pay account: its message. */
    default void onGetAliAccountError(String msg) {
    }

    default void showMessage(String msg) {
    }

    default void dismissNotifyDialog() {
    }

    /** The withdrawal history could not be had (network): the page shows its error view. */
    default void showNotifyDialog(String msg) {
    }

    // The withdrawal history (WithdrawHistoryActivity)

    default void onExchangeFailed(int returnCode, String msg) {
    }

    default void onExchangeListLoaded(List<ExchangeItem> items) {
    }

    default void onPayAccountLoaded(GetUserPayAccountResponse info) {
    }

    /** The balances with the sum withdrawn so far, after getCurrentCash. */
    default void showCurrentCash(CurrentCashInfo currentCashInfo) {
    }

    /** One page (from 1) of withdrawals, after getCashHistory. */
    default void onHistoryLoaded(List<GetCashHistoryItem> items, int pageIndex) {
    }

    default void onWithdrawFailed(String msg) {
    }

    default void onPayAccountFailed(int returnCode, String msg) {
    }

    /** The service refused the balances: its message. */
    default void onCashInfoFailed(String msg) {
    }
}
