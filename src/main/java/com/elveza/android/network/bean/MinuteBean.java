package com.elveza.android.network.bean;

/** A futures or foreign quote of the minute chart: its price packet. */
public class MinuteBean {

    private final PriceInfo price;

    public MinuteBean(PriceInfo price) {
        this.price = price;
    }

    public PriceInfo getPrice() {
        return price;
    }
}
