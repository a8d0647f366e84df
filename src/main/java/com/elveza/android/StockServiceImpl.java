/*
 * Implements StockService by delegating each call: migrating the K-line index configuration, the
 * K-line online check, the US realtime quote permission check, and building the quote-home and
 * self-stock navigator plugins with the given context.
 */
package com.elveza.android;

import android.content.Context;

import com.elveza.android.kline.KlineOnlineCheck;
import com.elveza.android.kline.config.IndexConfigMigrator;
import com.elveza.android.util.USRealtimeQuotePermission;
import com.elveza.plugin.Plugin;
import com.elveza.stock.service.StockService;

/**
 * 行情service，提供给外部调用的一些方法
 * 
 *
 */

public class StockServiceImpl implements StockService {

    @Override
    public void initKlineConfig() {
        IndexConfigMigrator.migrate();
    }

    @Override
    public boolean isKLineEnabled() {
        return KlineOnlineCheck.isOnline();
    }

    @Override
    public boolean hasUsRealtimePermission() {
        return USRealtimeQuotePermission.hasUSRealtimeQuotePermission();
    }

    /**
     * 创建行情首页的导航插件，定义了界面、Activity的加载逻辑<br>
     * 参考：
     * {@link #createSelfStockNavigator(Context)}
     */
    @Override
    public Plugin createQuoteNavigator(Context context) {
        // Each call returns a new navigator, so each one keeps its own fragment and view code.
        return new QuoteHomeNavigator(context);
    }

    /**
     * 创建自选股的导航插件，定义了界面、Activity的加载逻辑<br>
     * 参考：
     * {@link #createQuoteNavigator(Context)}
     */
    @Override
    public Plugin createSelfStockNavigator(Context context) {
        // Like createQuoteNavigator, this returns a fresh plugin with its own fragment and self
        // code.
        return new SelfStockNavigator(context);
    }
}
