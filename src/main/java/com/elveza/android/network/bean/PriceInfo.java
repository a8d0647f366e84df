package com.elveza.android.network.bean;

/** A stock's latest price as the price packet gives it (prices scaled by 10^priceScale). */
public class PriceInfo {

    private final String code;
    private final String name;
    private final byte priceScale;
    private final int price;
    private final int preClose;

    public PriceInfo(String code, String name, byte priceScale, int price, int preClose) {
        this.code = code;
        this.name = name;
        this.priceScale = priceScale;
        this.price = price;
        this.preClose = preClose;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /** The count of decimals of the stock's prices. */
    public byte getPriceScale() {
        return priceScale;
    }

    public int getPrice() {
        return price;
    }

    public int getPreClose() {
        return preClose;
    }
}
