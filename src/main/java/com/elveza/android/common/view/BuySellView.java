package com.elveza.android.common.view;

import com.elveza.service.hk.trade.bean.BuySellEntrust;
import com.elveza.service.hk.trade.bean.StockInfo;

/**
 * What an HK/US trade presenter tells the buy page: the stock info, the most it may buy, the
 * usable money, the confirmations before an entrust and its result.
 */
public interface BuySellView {

    void showRiskConfirm();

    void confirmBuyOrder();

    void showUnsupportedBuy();

    void showUsableMoney(String money, String currency_type);

    void hideUsableMoney();

    void onCleared();

    void onEmptyHint(String message);

    void onStockInfoLoaded(StockInfo stockInfo);

    void showMaxNumber(String maxNumber);

    void onEntrustSuccess(BuySellEntrust result);

    void showMessage(String message);
}
