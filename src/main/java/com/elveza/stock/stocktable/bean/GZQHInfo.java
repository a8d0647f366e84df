/*
 * Turns raw integer quote values into seven display columns and their colors in one constructor
 * pass. Prices and delta use the given precision, the rate always uses 2, and the two counts are
 * plain integers. A previous price decides whether columns 0 to 2 are highlighted. Getters read
 * the arrays by index without bounds checks, so indexes must be 0 to 6.
 */
package com.elveza.stock.stocktable.bean;

import android.graphics.Color;

import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.data.PriceFormatter;

import cn.jiajixin.nuwa.Hack;

public class GZQHInfo {
    private String currentPrice;
    private String delta;
    private String rate;
    private int price;
    private String code;
    private String name;
    private boolean hasChanged;
    /**
     * Columns 0 to 2 share the delta's sign color, column 3 is set to 3, and columns 4 to 6 stay
     * 0.
     */
    private int[] colors = new int[7];
    /**
     * Column order: 0 current price, 1 rate, 2 delta, 3 dayAddNum, 4 ownNum, 5
     * yesterdayCleanPrice, 6 yesterdayLaterPrice.
     */
    private String[] info = new String[7];
    private String dayAddNum, ownNum, yesterdayCleanPrice, yesterdayLaterPrice;

    public String getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(String currentPrice) {
        this.currentPrice = currentPrice;
    }

    public String getDelta() {
        return delta;
    }

    public void setDelta(String delta) {
        this.delta = delta;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    /**
     * Equals colors 0 and 2 too, since all three take the delta's color.
     */
    public int getPriceColor() {
        return colors[1];
    }

    public GZQHInfo(String code, String name, byte precision, int price, int rate, int delta, int yesterdayLaterPrice,
                    int dayAddNum, int ownNum, int yesterdayCleanPrice, Integer prevPrice) {
        // Unboxes prevPrice for a value comparison; null counts as changed.
        if (prevPrice == null || prevPrice != price) {
            this.hasChanged = true;
        }
        this.code = code;
        this.name = name;
        this.price = price;

        this.currentPrice = NumberFormatUtil.formatFixedPoint(price, precision, precision);
        this.delta = NumberFormatUtil.formatFixedPoint(delta, precision, precision);
        this.rate = NumberFormatUtil.formatFixedPoint(rate, 2, 2);
        this.dayAddNum = String.valueOf(dayAddNum);
        this.ownNum = String.valueOf(ownNum);
        this.yesterdayCleanPrice = NumberFormatUtil.formatFixedPoint(yesterdayCleanPrice, precision, precision);
        this.yesterdayLaterPrice = NumberFormatUtil.formatFixedPoint(yesterdayLaterPrice, precision, precision);
        int color = NumberFormatUtil.signCodeIntColor(delta);
        colors[2] = color;
        colors[1] = color;
        colors[0] = color;

        info[0] = currentPrice;
        info[1] = this.rate;
        info[2] = this.delta;
        info[3] = this.dayAddNum;
        info[4] = this.ownNum;
        info[5] = this.yesterdayCleanPrice;
        info[6] = this.yesterdayLaterPrice;

        colors[3] = 3;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getColor(int index) {
        return colors[index];
    }

    public String getInfo(int index) {
        return info[index];
    }

    public int getPrice() {
        return price;
    }

    public boolean isHasChanged() {
        return hasChanged;
    }

    /**
     * Only the first three columns are highlighted; the rest stay transparent even when the price
     * changed.
     */
    public int getBackgroundColor(int index) {
        return index >= 0 && index < 3 && hasChanged ? PriceFormatter.getHighlightColor() : Color.TRANSPARENT;
    }
}
