package com.elveza.android.stockdetail.indicator;

/**
 * One K-line bar as the indicators read it: prices as whole numbers scaled by the stock's decimal
 * digits (the indicators divide them back), volume and amount, and the money-flow values some
 * indicators draw (two-sided flows and amounts, DDX/DDY/DDZ, retail and main-force values).
 */
public class StockBar {
    public int open;
    public int high;
    public int low;
    public int close;
    public long volume;
    public long amount;
    public long[] fundFlows;
    public long[] amounts;
    public long trendAmount;
    public long retailValue;
    public long mainIntent;
    public long ddx;
    public long ddy;
    public long ddzValue;
    public long ddzBar;
}
