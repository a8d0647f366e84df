package com.elveza.android.porfolio.hq.model;

/**
 * The day's minute price line of a stock: the points from startIndex to lastIndex out of
 * totalCount minutes, the price range the chart shows (maxPrice / minPrice, with their change
 * against yesterday's close as the top and bottom labels), and the time labels under it.
 */
public class PfTimeline {
    public PfTimePoint[] points;
    public int startIndex;
    public int lastIndex;
    public int totalCount;
    public long maxPrice;
    public long minPrice;
    public String topRateLabel;
    public String bottomRateLabel;
    public String leftTimeLabel;
    public String midTimeLabel;
    public String rightTimeLabel;
}
