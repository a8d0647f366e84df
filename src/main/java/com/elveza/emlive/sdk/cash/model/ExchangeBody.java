package com.elveza.emlive.sdk.cash.model;

/** ExchangeDiamond's request: which offer, how many, and the guid that makes it happen once. */
public class ExchangeBody extends BaseCashBody {
    private String exchange_id;
    private int exchange_num;
    private String guid;

    public void setExchange_id(String exchange_id) {
        this.exchange_id = exchange_id;
    }

    public void setExchange_num(int exchange_num) {
        this.exchange_num = exchange_num;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }
}
