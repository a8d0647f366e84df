package com.elveza.android.fund.util;

import android.content.Context;

import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.fundtrade.FundTradeBean;

/**
 * Opens a trade page for a held product of the asset lists. Trade type 1 is the purchase, the only
 * one its callers use.
 */
public class TradeNavigator {

    public static void startTrade(Context context, int tradeType, FundTradeBean bean) {
        if (tradeType == 1) {
            FundNavigator.startPurchase(context, new Fund(bean.getFundName(), bean.getFundCode()));
        }
    }
}
