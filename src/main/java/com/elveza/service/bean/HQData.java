/*
 * Holds three integer quote values, with the decimal count defaulting to 2 and change and latest
 * price to 0. They are set only through the three-argument constructor.
 */
package com.elveza.service.bean;

public class HQData {

    /**
     * 变化
     */
    private int change;

    /**
     * 价格小数位
     */
    private int decimal = 2;

    /**
     * 最新价格
     */
    private int latestPrice = 0;

    public HQData() {
    }

    public HQData(int change, int decimal, int latestPrice) {
        this.change = change;
        this.decimal = decimal;
        this.latestPrice = latestPrice;
    }

    public int getChange() {
        return change;
    }

    public int getDecimal() {
        return decimal;
    }

    public int getLatestPrice() {
        return latestPrice;
    }

    /**
     * Equal only to another HQData whose three fields all match; null or any other type gives
     * false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof HQData) {
            HQData data = (HQData) obj;
            return change == data.change && decimal == data.decimal && latestPrice == data.latestPrice;
        }
        return false;
    }

}
