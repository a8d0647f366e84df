package com.elveza.stock.util.xml.outer.market;

import java.util.HashMap;

/**
 * One market of the market table (raw resource market_info_v2): its code, its name and the
 * stocks listed with their own settings, by stock code.
 */
public class MarketInfo {
    private final String code;
    private final String name;
    private final HashMap<String, MarketInfoEntry> entries = new HashMap<String, MarketInfoEntry>();

    public MarketInfo(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public HashMap<String, MarketInfoEntry> getEntries() {
        return entries;
    }
}
