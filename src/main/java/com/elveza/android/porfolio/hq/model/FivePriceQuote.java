package com.elveza.android.porfolio.hq.model;

/**
 * The five best bid and ask levels of a stock's quote: prices as the quote's scaled integers,
 * volumes in shares.
 */
public class FivePriceQuote {
    public long buy1Price, buy2Price, buy3Price, buy4Price, buy5Price;
    public long buy1Volume, buy2Volume, buy3Volume, buy4Volume, buy5Volume;
    public long sell1Price, sell2Price, sell3Price, sell4Price, sell5Price;
    public long sell1Volume, sell2Volume, sell3Volume, sell4Volume, sell5Volume;
}
