package com.elveza.home.config;

/**
 * For tests: hands a trade config text (as the config service sends it) to TradeConfigManager's
 * own parser.
 */
public final class TradeConfigFeed {

    private TradeConfigFeed() {
    }

    public static void load(String configJson) {
        TradeConfigManager.getInstance().initData(configJson, true);
    }
}
