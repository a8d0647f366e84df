package com.elveza.trade.parser;

import com.elveza.trade.bean.HoldingItem;

import java.util.List;

/** Reads the account's holding of the stock to sell (interface 1007); null when it holds none. */
public class SellOrderParser {
    public static HoldingItem parse(String data) {
        List<HoldingItem> list = HoldingParser.parse(data);
        return list == null || list.isEmpty() ? null : list.get(0);
    }
}
