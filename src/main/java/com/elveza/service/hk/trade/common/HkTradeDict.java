package com.elveza.service.hk.trade.common;

/**
 * Dictionary of the HK/US trade fields: each entry is a code sent in a request or read from a
 * reply (getValue) and its display name (getLabel). Groups by prefix: scdm market, hblx currency,
 * mmfx buy/sell direction, wtlx entrust kind, wtsx order attribute (ggt_ for the southbound
 * connect), czwtfs entrust channel.
 */
public enum HkTradeDict {
    scdm_hk("HK", "港股"),
    scdm_usa("US", "美股"),
    scdm_ha("HA", "沪A"),
    scdm_sa("SA", "深A"),
    scdm_hgt("HGT", "沪股通"),
    scdm_sgt("SGT", "深股通"),

    hblx_hkd("HKD", "港币"),
    hblx_usd("USD", "美元"),
    hblx_cny("CNY", "人民币"),

    mmfx_buy("B", "买入"),
    mmfx_sell("S", "卖出"),
    order_type_buy("B", "买入"),

    wtlx_buy_sell("0", "买卖"),
    wtlx_revoke("1", "撤单"),
    wtlx_change_order("2", "改单"),

    wtsx_xjp("XJP", "限价盘"),
    wtsx_zqxjp("ZQXJP", "增强限价盘"),
    wtsx_jjxjp("JJXJP", "竞价限价盘"),
    wtsx_tbxjp("TBXJP", "特别限价盘"),
    wtsx_usa_xjp("LMT", "限价单"),

    ggt_wtsx_xjp("GXJP", "限价盘"),
    ggt_wtsx_zqxjp("GZQXJP", "增强限价盘"),
    ggt_wtsx_jjxjp("GJJXJP", "竞价限价盘"),
    ggt_wtsx_tbxjp("GTBXJP", "特别限价盘"),
    ggt_wtsx_zeroxjp("GZEROXJP", "零股限价盘"),

    czwtfs_internet("I", "网上委托");

    private final String value;
    private final String label;

    HkTradeDict(String value, String label) {
        this.value = value;
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
