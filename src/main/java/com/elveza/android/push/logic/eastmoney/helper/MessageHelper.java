package com.elveza.android.push.logic.eastmoney.helper;

import android.content.Context;

import com.elveza.android.push.helper.PushTextFormatter;
import com.elveza.android.push.logic.eastmoney.bean.MarketMessage;

/**
 * Texts of the stock (market) pushes, through the text provider of PushTextFormatter: the stock's
 * name, the market's name, and the one-line detail the notification bar shows.
 */
public class MessageHelper {

    /** The line "name [type] text" (or the price-tip and notice forms) of PushTextFormatter. */
    public static String buildDetail(MarketMessage message) {
        return PushTextFormatter.formatMessage(message);
    }

    /** The stock's name; the code itself while no provider is set. */
    public static String getStockName(String stockCode, String marketCode) {
        return PushTextFormatter.resolveText(stockCode, marketCode);
    }

    /** The market's name for its id; "" while no provider is set. */
    public static String getMarketName(Context context, String marketCode) {
        return PushTextFormatter.resolveResource(context, marketCode);
    }
}
