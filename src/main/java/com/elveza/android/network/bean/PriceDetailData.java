package com.elveza.android.network.bean;

/** The latest deals of a stock: rows of time, price, volume, and per row the colour marks of its cells. */
public class PriceDetailData {
    public int[][] details = new int[0][3];
    public int[][] colors = new int[0][3];
}
