package com.elveza.android.network.bean;

/** A row of the T-type quote: the call and the put of one strike, and the row's sort figures. */
public class OptionRow {

    private final OptionItem call;
    private final OptionItem put;
    private final int price;
    private final int change;
    private final int volume;

    public OptionRow(OptionItem call, OptionItem put, int price, int change, int volume) {
        this.call = call;
        this.put = put;
        this.price = price;
        this.change = change;
        this.volume = volume;
    }

    public OptionItem getCall() {
        return call;
    }

    public OptionItem getPut() {
        return put;
    }
}
