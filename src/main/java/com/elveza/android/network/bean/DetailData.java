package com.elveza.android.network.bean;

/**
 * Rows of the deal-detail table beside the minute chart (time, price, volume ... as texts) with
 * each row's colours; an appended packet adds to the rows shown, another replaces them.
 */
public class DetailData {

    private final String[][] details;
    private final int[][] colors;
    private final boolean append;

    public DetailData(String[][] details, int[][] colors, boolean append) {
        this.details = details;
        this.colors = colors;
        this.append = append;
    }

    public String[][] getDetails() { return details; }
    public int[][] getColors() { return colors; }
    public boolean isAppend() { return append; }

    public boolean isEmpty() {
        return details == null || details.length == 0;
    }
}
