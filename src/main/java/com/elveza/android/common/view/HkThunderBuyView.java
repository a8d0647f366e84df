package com.elveza.android.common.view;

import com.elveza.service.hk.trade.bean.BuySellEntrust;
import com.elveza.service.hk.trade.bean.StockInfo;

/**
 * What the HK/US quick buy presenter tells its panel: the stock's info, a stock the account may
 * not buy, the purchase power, the most it may buy, and a placed order.
 */
public interface HkThunderBuyView {

    void onStockInfoLoaded(StockInfo stockInfo);

    void showUnsupportedStockDialog();

    void showPurchasePower(String purchasePower, String mCurrencyType);

    void hidePurchasePower();

    void showMaxBuyNumber(String mZqdm, String mKmmZdmcsl, String mRzrqbdkmmzdmcsl);

    void onEntrustSuccess(BuySellEntrust result);
}
