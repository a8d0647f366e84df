package com.elveza.android.common.presenter;

import android.content.Context;

import com.elveza.android.common.view.HintView;
import com.elveza.android.common.view.HkThunderBuyView;
import com.elveza.service.hk.trade.bean.StockInfo;
import com.elveza.service.hk.trade.common.HkTradeDict;

/**
 * The HK Connect (港股通) quick buy panel's trade calls for its channel (marketType "HG" Shanghai,
 * else Shenzhen): the stock's info, the most that may be bought at a price and the order. The
 * stocks are HK stocks, so the calls go to the HK trade service through the HK quick panel's
 * presenter (market HK), which answers the panel's view; the sell side gives it the sell one.
 */
public class GgtTradePresenter {

    protected final String marketType;
    protected final HkThunderBuyPresenter hkPresenter;
    private final String direction;
    /** The stock whose info was asked last. */
    private String infoCode;

    public GgtTradePresenter(Context context, HkThunderBuyView view, HintView hintView, String marketType) {
        this(marketType, new HkThunderBuyPresenter(view, hintView, HkTradeDict.scdm_hk.getValue()),
                HkTradeDict.mmfx_buy.getValue());
    }

    protected GgtTradePresenter(String marketType, HkThunderBuyPresenter hkPresenter, String direction) {
        this.marketType = marketType;
        this.hkPresenter = hkPresenter;
        this.direction = direction;
    }

    public void destroy() {
        hkPresenter.destroy();
    }

    public StockInfo getStockInfo() {
        return hkPresenter.getStockInfo();
    }

    /** True while the info held is not of this stock (none yet, or asked for another code). */
    public boolean isStockChanged(String stockCode) {
        return hkPresenter.getStockInfo() == null || stockCode == null || !stockCode.equals(infoCode);
    }

    public boolean isCurrentStock(String stockCode) {
        return !isStockChanged(stockCode);
    }

    /** Asks the stock's info; the panel asks the most it may trade when it comes. */
    public void queryStockInfo(String market, String stockCode, String stockName, String price, String tradeMode) {
        infoCode = stockCode;
        hkPresenter.queryStockInfo(stockCode);
    }

    public void refreshAvailableAmount(String market, String stockCode, String stockName, String price, String tradeMode) {
        queryStockInfo(market, stockCode, stockName, price, tradeMode);
    }

    /** The most that may be traded at price with the order attribute tradeMode. */
    public void queryBuyableAmount(String market, String price, String stockCode, String stockName, String tradeMode,
                                   boolean financing) {
        hkPresenter.queryMaxEntrustQuantity("", price, stockCode, "", tradeMode, financing);
    }

    public void queryAvailableAmount(String market, String price, String stockCode, String stockName, String tradeMode,
                                     boolean financing) {
        queryBuyableAmount(market, price, stockCode, stockName, tradeMode, financing);
    }

    /** Fills the amount with 1/rate of the most that may be traded, in whole lots. */
    public void selectQuantityRate(int rate) {
        hkPresenter.selectQuantityRate(rate);
    }

    /** Orders price x amount of the stock asked last (entrustType "0": a plain order). */
    public void submitEntrust(String market, String entrustType, String price, String amount, String stockCode,
                              String tradeMode) {
        hkPresenter.submitEntrust("", direction, HkTradeDict.wtlx_buy_sell.getValue(), tradeMode, price, amount);
    }
}
