package com.elveza.android.fund.ui.candle.bean;

/**
 * One day's stick of a fund's candle chart: its close and its volume (count), with the moving
 * averages that CandleDrawUtils.computeMovingAverages sets on the last day of each window.
 */
public class FundStickData {
    private double close;
    private double count;
    private double sma5;
    private double sma10;
    private double sma20;
    private double countSma5;
    private double countSma10;

    public double getClose() {
        return close;
    }

    public double getCount() {
        return count;
    }

    public void setSma5(double sma5) {
        this.sma5 = sma5;
    }

    public void setSma10(double sma10) {
        this.sma10 = sma10;
    }

    public void setSma20(double sma20) {
        this.sma20 = sma20;
    }

    public void setCountSma5(double countSma5) {
        this.countSma5 = countSma5;
    }

    public void setCountSma10(double countSma10) {
        this.countSma10 = countSma10;
    }
}
