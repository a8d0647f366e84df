package com.elveza.android.network.bean;

import com.elveza.android.data.PriceFormatter;

import java.util.HashMap;
import java.util.Map;

/**
 * An option's quote: its price packet; or a row of an option list (RequestFactory2.OPTIONS): code,
 * name, price decimals, its place in the whole list and each asked field's figure by id (3 price,
 * 5 change, 215 change rate in 0.01 %, 6 buy, 7 sell, 9 volume, 11 amount, 178 open interest, 193
 * premium rate in 0.01 %, 194 intrinsic value, 196 strike, the others as sent).
 */
public class OptionItem {

    private final PriceInfo price;
    private String code;
    private String name;
    private int decimals;
    private int index;
    private int marketId;
    private final Map<Integer, Integer> values = new HashMap<Integer, Integer>();

    public OptionItem(PriceInfo price) {
        this.price = price;
    }

    public OptionItem(String code, String name, int decimals, int index, int marketId, Map<Integer, Integer> values) {
        this.price = null;
        this.code = code;
        this.name = name;
        this.decimals = decimals;
        this.index = index;
        this.marketId = marketId;
        this.values.putAll(values);
    }

    public PriceInfo getPrice() {
        return price;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getDecimals() {
        return decimals;
    }

    public int getIndex() {
        return index;
    }

    public int getMarketId() {
        return marketId;
    }

    public int getValue(int field) {
        Integer v = values.get(field);
        return v == null ? 0 : v;
    }

    public int getPriceValue() {
        return getValue(3);
    }

    public int getChangeValue() {
        return getValue(5);
    }

    public int getVolume() {
        return getValue(9);
    }

    public String getCurrentPrice() {
        return PriceFormatter.formatPrice(getValue(3), decimals);
    }

    public String getDeltaPrice() {
        return PriceFormatter.format(getValue(5), decimals);
    }

    /** The change rate in percent, two decimals, without the sign of percent. */
    public String getDeltaRate() {
        return PriceFormatter.format(getValue(215), 2);
    }

    public int getPriceColor() {
        return PriceFormatter.getChangeColor(getValue(5));
    }

    /** The text of a field as the tables show it: prices in the row's decimals, rates with "%". */
    public String getText(int field) {
        switch (field) {
            case 215:
            case 216:
            case 193:
                return PriceFormatter.format(getValue(field), 2) + "%";
            case 9:
            case 178:
                return String.valueOf(getValue(field));
            case 11:
                return PriceFormatter.formatAmount(getValue(field));
            case 5:
                return getDeltaPrice();
            default:
                return PriceFormatter.formatPrice(getValue(field), decimals);
        }
    }

    /** The colour of a field: change, rate and speed by their sign, prices against the previous close. */
    public int getColor(int field) {
        switch (field) {
            case 3:
            case 5:
            case 215:
                return getPriceColor();
            case 216:
                return PriceFormatter.getChangeColor(getValue(216));
            default:
                return 0;
        }
    }
}
