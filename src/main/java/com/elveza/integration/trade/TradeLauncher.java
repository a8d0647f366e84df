/*
 * Opens the trade screens for the host app, as a lazily created shared TradeIntegration. The buy
 * and sell entries build a quicktrade URL from the stock name, code and market, wrap it in a
 * Bundle, and start TradeHomeActivity with a direction extra that picks the screen. The cancel
 * entry starts the same activity with no URL. The other entries hand off to CustomURL or
 * TradeNavigator, choosing by whether the fund user's token is valid. Failures while starting an
 * activity are caught and printed, so callers get no error back.
 */
package com.elveza.integration.trade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elveza.account.AccountManager;
import com.elveza.android.util.CustomURL;
import com.elveza.integration.activitys.TradeHomeActivity;
import com.elveza.integration.api.TradeIntegration;
import com.elveza.integration.trade2.TradeNavigator;
import com.elveza.integration.trade2.TradeSdkHelper;

public class TradeLauncher implements TradeIntegration {

    /**
     * Created on the first getInstance call and then reused for every later call.
     */
    private static TradeIntegration instance;

    public static TradeIntegration getInstance() {
        if (instance == null) {
            instance = new TradeLauncher();
        }
        return instance;
    }

    /**
     * 打开交易入口，根据参数参数打开交易买入
     *
     * @param context     当前上下文
     * @param stockCodeStr 股票名字
     * @param stockCode    股票代码
     * @param stockNumber  股票所属市场代码
     */
    @Override
    public void openTradeWithParams(Context context, String stockCodeStr, String stockCode, String stockNumber) {
        // Logs before the null check, so null arguments still appear in the log.
        TradeSdkHelper.logTrade("doTradeSellTask: stockName:" + stockCodeStr + ", stockCode:" + stockCode + ", market:" + stockNumber);
        // Runs before the try block, so anything it throws reaches the caller instead of being
        // printed.
        TradeSdkHelper.checkNotNull(context, stockCodeStr, stockCode, stockNumber);
        try {
            // Values are concatenated without URL encoding, and tab_position 0 selects the buy
            // tab; for example, code 600000 and market 1 give
            // stock_code=600000&stock_market=1&tab_position=0.
            String urlStr = "dfcft://quicktrade?stock_code=" + stockCode + "&stock_name=" + stockCodeStr
                    + "&stock_market=" + stockNumber + "&tab_position=0&is_trade_shortcut=true";
            Bundle bundle = new Bundle();
            bundle.putString("url", urlStr);
            Intent intent1 = new Intent(context, TradeHomeActivity.class);
            // The extra keys are read by TradeHomeActivity: the title is turned off,
            // fund_trade_buy sets the direction, and the bundle carries the URL.
            intent1.putExtra("fund_bundle_enable_title_k", false);
            intent1.putExtra("fund_bundle_direct_k", "fund_trade_buy");
            intent1.putExtra("fund_bundle_target_params_k", bundle);
            // Starting an activity from a Context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK, so the flag lets any context be passed in.
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Failures here print the stack, like the other entries.
            context.startActivity(intent1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开交易入口，根据参数参数打开交易卖出
     *
     * @param context     当前上下文
     * @param stockCodeStr 股票名字
     * @param stockCode    股票代码
     * @param stockNumber  股票所属市场代码
     */
    @Override
    public void openTradeFundWithParams(Context context, String stockCodeStr, String stockCode, String stockNumber) {
        TradeSdkHelper.logTrade("doTradeSellTask: stockName:" + stockCodeStr + ", stockCode:" + stockCode + ", market:" + stockNumber);
        TradeSdkHelper.checkNotNull(context, stockCodeStr, stockCode, stockNumber);
        try {
            String urlStr = "dfcft://quicktrade?stock_code=" + stockCode + "&stock_name=" + stockCodeStr
                    + "&stock_market=" + stockNumber + "&tab_position=1&is_trade_shortcut=true";
            Bundle bundle = new Bundle();
            bundle.putString("url", urlStr);
            Intent intent1 = new Intent(context, TradeHomeActivity.class);
            intent1.putExtra("fund_bundle_enable_title_k", false);
            // The fund_trade_sell direction sends the activity to the sell screen.
            intent1.putExtra("fund_bundle_direct_k", "fund_trade_sell");
            intent1.putExtra("fund_bundle_target_params_k", bundle);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 打开交易入口，根据参数参数打开交易撤单
     *
     * @param context 当前上下文
     */
    @Override
    public void openTradeHome(Context context) {
        TradeSdkHelper.checkNotNull(context);
        try {
            Intent intent1 = new Intent(context, TradeHomeActivity.class);
            intent1.putExtra("fund_bundle_enable_title_k", false);
            // Only the direction extra fund_trade_cancel is sent, with no URL bundle, so the
            // activity opens its cancel screen.
            intent1.putExtra("fund_bundle_direct_k", "fund_trade_cancel");
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开交易入口
     *
     * @param context 当前上下文
     */
    @Override
    public void openTradeFund(Context context) {
        // Ignores the context and routes through the app's Trade URL pattern.
        CustomURL.handle(CustomURL.Trade.getUrlPattern());
    }

    /**
     * 打开登录交易入口，已开户进入交易主页，未开户进入开户页面。
     *
     * @param context 当前上下文
     */
    @Override
    public void openTradeLogin(Context context) {
        TradeSdkHelper.checkNotNull(context);
        try {
            // A valid fund token goes to the trade URL, and any other state opens the account page
            // with the session.
            if (AccountManager.getFundUser().isValidToken()) {
                CustomURL.handle(CustomURL.Trade.getUrlPattern());
            }else{
                TradeNavigator.openKaihuWithSession();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 打开开户页面。
     *
     * @param context 当前上下文
     */
    @Override
    public void openTradeByAccount(Context context, String account) {
        // Ignores the context and passes the account on to TradeNavigator.
        TradeNavigator.openKaihuPage(account);
    }



}
