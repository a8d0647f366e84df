package com.elveza.android.porfolio.hq.model;

/** One minute of the day's price line: the price as the quote's scaled integer. */
public class PfTimePoint {
    public long price;
    /** The minute's time, HHmm. */
    public long time;
}
