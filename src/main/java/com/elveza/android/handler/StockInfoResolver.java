/*
 * Supplies stock names and market prefixes to the push code by passing each call on to the local
 * stock database or StockCodeUtil; it keeps no state, and marketCodeToPrefix always gets true.
 */
package com.elveza.android.handler;

import android.content.Context;

import com.elveza.android.push.interfaces.TextProvider;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockCodeUtil;

public class StockInfoResolver implements TextProvider {
    @Override
    public String queryStockName(String code, String market) {
        return StockDataBaseHelper.getInstance().queryNameByCodeAndMarket(code, market);
    }

    @Override
    public String formatMarketName(Context context, String marketCode) {
        return StockCodeUtil.marketCodeToPrefix(marketCode, true);
    }

    @Override
    public String getMarketPrefix(String badSharePrefix) {
        return StockCodeUtil.codeToMarketPrefix(badSharePrefix);
    }
}
