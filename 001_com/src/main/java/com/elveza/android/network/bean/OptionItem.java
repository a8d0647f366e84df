package com.elveza.android.network.bean;

/** An option's quote: its price packet. */
public class OptionItem {

    private final PriceInfo price;

    public OptionItem(PriceInfo price) {
        this.price = price;
    }

    public PriceInfo getPrice() {
        return price;
    }
}
