/*
 * Opens the trading web page in the h5 module, picking the US or HK base URL from
 * HkUsaGlobalConfigManager. The chosen URL is passed in a Bundle together with the "trade_flag"
 * and "trade_other" extras.
 */
package com.elveza.android.util;

import android.content.Context;
import android.os.Bundle;

import com.elveza.android.constants.ModuleNames;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.home.config.HkUsaGlobalConfigManager;

public class TradeNavigator {

    @Deprecated
    public static void openTradeOrder(Context context, boolean isUs, int type, String marketType, String stockCode, String noused) {
        // type 0 appends "/Buy/" plus the stock code and type 1 appends "/Sale/" plus the code.
        // Any other type puts no "url" into the Bundle.
        String tradeUrl;
        if (isUs) {
            tradeUrl = HkUsaGlobalConfigManager.tradeUsaUrl + "/LogIn/Transit#US/Trade";
        } else {
            tradeUrl = HkUsaGlobalConfigManager.tradeHkUrl + "/LogIn/Transit#HK/Trade";
        }
        Bundle b = new Bundle();
        if (type == 0) {
            //买入
            tradeUrl = tradeUrl + "/Buy/" + stockCode;
            b.putString("url", tradeUrl);
        } else if (type == 1) {
            //卖出
            tradeUrl = tradeUrl + "/Sale/" + stockCode;
            b.putString("url", tradeUrl);
        }
        b.putString("trade_flag", "webh5");
        b.putBoolean("trade_other", true);

        ModuleFacade.openPage(context, ModuleNames.h5Module, b);
    }

    public static void openTradeHome(Context context, boolean isUs) {
        // Uses the bare base URL, with no transit path or stock code.
        String tradeUrl = isUs ? HkUsaGlobalConfigManager.tradeUsaUrl : HkUsaGlobalConfigManager.tradeHkUrl;
        Bundle b = new Bundle();
        b.putString("url", tradeUrl);
        b.putString("trade_flag", "webh5");
        b.putBoolean("trade_other", true);

        ModuleFacade.openPage(context, ModuleNames.h5Module, b);
    }

}
