package com.elveza.stock.service;

import android.content.Context;

import com.elveza.plugin.Plugin;

/**
 * The quote module's service for other modules (registered by StockModule, implemented by
 * StockServiceImpl).
 */
public interface StockService {

    void initKlineConfig();

    boolean isKLineEnabled();

    boolean hasUsRealtimePermission();

    Plugin createQuoteNavigator(Context context);

    Plugin createSelfStockNavigator(Context context);
}
