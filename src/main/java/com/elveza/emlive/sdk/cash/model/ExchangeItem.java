package com.elveza.emlive.sdk.cash.model;

/** One offer of the cash service: exchange_virtual_num of the virtual currency for exchange_diamond_num diamonds. */
public class ExchangeItem {
    private String exchange_id;
    private int exchange_virtual_num;
    private int exchange_diamond_num;

    public String getExchange_id() {
        return exchange_id;
    }

    public int getExchange_virtual_num() {
        return exchange_virtual_num;
    }

    public int getExchange_diamond_num() {
        return exchange_diamond_num;
    }
}
