package com.elveza.android.common.view;

/**
 * What the HK/US quick sell presenter tells its panel besides the quick buy panel's calls: the
 * most that may be sold of the stock.
 */
public interface HkThunderSellView extends HkThunderBuyView {

    void showCanSellAmount(String availAmount, String stockCode, String stockName);
}
