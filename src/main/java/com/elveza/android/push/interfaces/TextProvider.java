package com.elveza.android.push.interfaces;

import android.content.Context;

/**
 * Stock texts the push code cannot look up itself (the stock module sets one on
 * PushTextFormatter): a stock's name, a market's name, and the market prefix of a code.
 */
public interface TextProvider {

    String queryStockName(String code, String market);

    String formatMarketName(Context context, String marketCode);

    String getMarketPrefix(String code);
}
