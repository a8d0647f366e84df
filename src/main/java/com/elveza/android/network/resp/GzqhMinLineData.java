package com.elveza.android.network.resp;

/**
 * One day's minute rows as the minute parsers hand them to the minute controllers: rows of
 * {time, price, ...} ints, the day's row counts (the call-auction rows apart), the position the
 * next push starts from, and the merged rows once a push is joined to the day.
 */
public class GzqhMinLineData {

    private long[][] data;
    private int count;
    private int totalCount;
    private int auctionCount;
    private int length;
    private int position;
    private int date;
    private int base;
    private long[][] mergedData;
    private int mergedLength;
    private boolean merged;
    private boolean noDeviation;
    private boolean allPriceZero;
    private boolean noUpdate;

    /** True when the reply held no rows. */
    public boolean isEmpty() {
        return data == null || data.length == 0;
    }

    public long[][] getData() { return data; }
    public void setData(long[][] data) { this.data = data; }

    /** Rows received. */
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }

    /** Rows the whole day has. */
    public int getTotalCount() { return totalCount; }
    public void setTotalCount(int totalCount) { this.totalCount = totalCount; }

    /** Call-auction rows among them. */
    public int getAuctionCount() { return auctionCount; }
    public int getTotalCountJJ() { return auctionCount; }
    public void setAuctionCount(int auctionCount) { this.auctionCount = auctionCount; }

    public int getLength() { return length; }
    public void setLength(int length) { this.length = length; }

    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = position; }

    /** The day as yyyyMMdd. */
    public int getDate() { return date; }
    public void setDate(int date) { this.date = date; }

    /** The row count of a full day of this stock. */
    public int getBase() { return base; }
    public void setBase(int base) { this.base = base; }

    public long[][] getMergedData() { return mergedData; }
    public void setMergedData(long[][] mergedData) { this.mergedData = mergedData; }

    public int getMergedLength() { return mergedLength; }
    public void setMergedLength(int mergedLength) { this.mergedLength = mergedLength; }

    public boolean isMerged() { return merged; }
    public void setMerged(boolean merged) { this.merged = merged; }

    /** True when every row's price is 0. */
    public boolean isNoDeviation() { return noDeviation; }
    public void setNoDeviation(boolean noDeviation) { this.noDeviation = noDeviation; }

    public boolean isAllPriceZero() { return allPriceZero; }
    public void setAllPriceZero(boolean allPriceZero) { this.allPriceZero = allPriceZero; }

    public boolean isNoUpdate() { return noUpdate; }
    public void setNoUpdate(boolean noUpdate) { this.noUpdate = noUpdate; }

    /** Rows read as ints, kept as the minute controller's long rows. */
    public void setData(int[][] rows) {
        long[][] copy = new long[rows.length][];
        for (int i = 0; i < rows.length; i++) {
            copy[i] = new long[rows[i].length];
            for (int j = 0; j < rows[i].length; j++) {
                copy[i][j] = rows[i][j];
            }
        }
        this.data = copy;
    }
}
