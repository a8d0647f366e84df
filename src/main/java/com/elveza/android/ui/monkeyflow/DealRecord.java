package com.elveza.android.ui.monkeyflow;

import com.elveza.android.data.PriceFormatter;

/**
 * One deal of the tick-by-tick list: its time (HHmmss), price and volume as the quote server gives
 * them (prices scaled by 10 to the power of the decimals), the side it was dealt on, and the
 * colour its volume is shown in.
 */
public class DealRecord {

    private final int time;
    private final int price;
    private final int volume;
    private final int type;
    private final int preClose;
    private final byte decimals;
    private int color;

    /**
     * @param index the deal's number within its second (the deals of one second keep the order
     *              they came in)
     * @param lastPrice the previous deal's price (0 for none)
     */
    public DealRecord(int time, int index, int price, int volume, int type, int preClose, byte decimals,
            int lastPrice) {
        this.time = time;
        this.price = price;
        this.volume = volume;
        this.type = type;
        this.preClose = preClose;
        this.decimals = decimals;
    }

    /** The deal's place in the day: its time, which the server's deals are ordered and paged by. */
    public int getSequence() {
        return time;
    }

    public int getPrice() {
        return price;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    /** "HH:mm:ss". */
    public String getTimeText() {
        return String.format("%02d:%02d:%02d", time / 10000, time / 100 % 100, time % 100);
    }

    public String getPriceText() {
        return PriceFormatter.format(price, decimals);
    }

    /** Red above the previous close, green below, grey at it. */
    public int getPriceColor() {
        return price > preClose ? PriceFormatter.COLOR_UP : price < preClose ? PriceFormatter.COLOR_DOWN
                : PriceFormatter.COLOR_FLAT;
    }

    public int getVolume() {
        return volume;
    }
}
