package com.elveza.android.stockdetail.kline.data;

/**
 * One bar of the K-line page as its indexes read it: the prices in the K-line's decimals, the
 * volume in shares, and the day's money-flow values (DDX, DDY, DDZ and its extra line, the main
 * money's net inflow, the four buy-yield values) that the page merged in for day bars.
 */
public class KDataBuffer {
    public int open;
    public int high;
    public int low;
    public int close;
    public long volume;
    public int ddx;
    public int ddy;
    public int ddz;
    public int ddzExtra;
    public long money;
    public int[] byValues;
}
