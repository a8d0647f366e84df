package com.elveza.android.sdk.net.socket.protocol.p5068.dto;

import com.elveza.android.data.ValueProvider;

/**
 * 板块类别: which boards a board list (StockType.T14_BAN_KUAI_ZHUI_ZONG) shows; the value goes
 * into the list's board id. ALL 所有板块, TRADE 行业板块, CONCEPT 概念板块, REGION 地区板块.
 */
public enum BanKuaiType implements ValueProvider<Short> {
    ALL(0, "全部"),
    TRADE(1, "行业"),
    CONCEPT(2, "概念"),
    REGION(3, "地区");

    private final short value;
    private final String title;

    BanKuaiType(int value, String title) {
        this.value = (short) value;
        this.title = title;
    }

    @Override
    public Short toValue() {
        return value;
    }

    public String getTitle() {
        return title;
    }
}
