package com.elveza.integration.api;

import android.content.Context;

/**
 * 交易入口接口（TradeLauncher 实现）
 */
public interface TradeIntegration {

    /** 打开交易买入 */
    void openTradeWithParams(Context context, String stockCodeStr, String stockCode, String stockNumber);

    /** 打开交易卖出 */
    void openTradeFundWithParams(Context context, String stockCodeStr, String stockCode, String stockNumber);

    /** 打开交易撤单 */
    void openTradeHome(Context context);

    /** 打开交易入口 */
    void openTradeFund(Context context);

    /** 打开登录交易入口，已开户进入交易主页，未开户进入开户页面 */
    void openTradeLogin(Context context);

    /** 打开开户页面 */
    void openTradeByAccount(Context context, String account);
}
