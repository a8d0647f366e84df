package com.elveza.android.stockdetail.kline.data;

/** One piece of an index's legend line: its text and the colour it is drawn in. */
public class ColoredText {
    public String text;
    public int color;

    public ColoredText(String text, int color) {
        this.text = text;
        this.color = color;
    }
}
