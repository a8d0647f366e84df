package com.elveza.android.common.presenter;

import com.elveza.service.trade.bean.quote.StockGroupPriceData;

/**
 * The HK/US calls of a buy presenter: the order check, the most that may be bought, the usable
 * money and the entrust.
 */
public interface HkTradePresenter extends TradeBinder {

    void validateOrder(String code, String price, String amount, StockGroupPriceData quote);

    boolean shouldQueryWithoutPrice(String code);

    void queryMaxBuyAmountWithoutPrice(String accountId, String code, String price, String tradeMode, String priceType);

    void queryMaxBuyAmount(String accountId, String price, String code, String account, String tradeMode, String priceType);

    void queryUsableMoney(String code);

    void submitEntrust(String accountId, String direction, String price, String amount, String code, String tradeMode);
}
