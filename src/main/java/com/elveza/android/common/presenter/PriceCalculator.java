package com.elveza.android.common.presenter;

/**
 * The steps of a market's buy/sell form: the quantity one lot up (buy) or down (sell), the price
 * one tick up (buy) or down (sell) to a number of decimal places, and a quantity by a portion.
 */
public interface PriceCalculator {

    /** The quantity one trade unit up. */
    String calcBuyPrice(String price, String priceUnit);

    /** The price one tick up, cut to the given decimal places. */
    String calcBuyAmountStep(String amount, int direction, String latestPrice);

    /** The quantity one trade unit down. */
    String calcSellPrice(String price, String priceUnit);

    /** The price one tick down, cut to the given decimal places. */
    String calcSellAmountStep(String amount, int direction, String latestPrice);

    /** The quantity by a portion, in whole trade units. */
    String calcAmountStep(String amount, int direction, String priceUnit);
}
