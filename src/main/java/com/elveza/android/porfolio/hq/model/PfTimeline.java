package com.elveza.android.porfolio.hq.model;

/**
 * The day's minute price line of a stock: the points from startIndex to lastIndex out of
 * totalCount minutes, the price range the chart shows (maxPrice / minPrice, with their change
 * against yesterday's close as the top and bottom labels), and the time labels under it.
 */
public class PfTimeline {
    public PfTimePoint[] points;
    /** The rows the day had when the line was first read, and the points the array holds. */
    public long timestamp;
    public int pointCount;
    /** The point picked on the chart; below 0 when none is. */
    public int selectedIndex = -1;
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
