package com.elveza.service.trade.bean.quote;

/**
 * State of the one-day minute chart of the trade pages: the minute rows, the scale bounds, the
 * axis labels and colours, and the reference prices (all prices scaled by decLen).
 */
public class MinuteViewData {

    /** Forex quotes use decLen2 places. */
    public boolean isWaihui = false;
    public boolean isFirstIn = true;

    /** One row a minute: [0] price, [1] amount, [2] volume. */
    public long[][] data = null;
    /** The rows with the overlaid fund series. */
    public long[][] dataWithJJ = null;
    public int length = 0;
    public int lengthWithJJ = 0;
    public int totalCntJJ = 0;

    /** The session's axis times. */
    public String startTime = "09:30";
    public String middleTime = "11:30/13:00";
    public String endTime = "15:00";

    /** Whether the price axis is drawn unevenly about the centre price. */
    public boolean isNotSymmetric = false;
    public boolean needPaintMinute = true;
    public boolean needPaintAvgLine = true;
    public boolean checkAmountWhenDrawMinLine = false;
    public boolean isGcOrR = false;

    /** Price bounds (tenfold), volume bounds, amount bounds. */
    public long max1 = 0, min1 = 0;
    public long max2 = 0, min2 = 0;
    public long max3 = 0, min3 = 0;

    public String[] upPrices = new String[]{"0.00", "0.00"};
    public String[] upRates = new String[]{"1.00%", "0.50%"};
    public String[] downPrices = new String[]{"0.00", "0.00"};
    public String[] downRates = new String[]{"0.50%", "1.00%"};
    public int[] upPriceColors = new int[]{-4128511, -4128511};
    public int[] downPriceColors = new int[]{-16672767, -16672767};

    /** The share of the width the chart takes. */
    public float leftRate = 0.6666667f;

    public int decLen;
    public int decLen2;

    private int closePrice;
    private int upPrice;
    private int downPrice;
    private int topPrice;
    private int limitPrice;
    private int centerPrice;
    private String centerRate = "0.00%";
    private int centerPriceColor;

    /** Yesterday's close. */
    public int getClosePrice() {
        return closePrice;
    }

    /** The day's high. */
    public int getUpPrice() {
        return upPrice;
    }

    /** The day's low. */
    public int getDownPrice() {
        return downPrice;
    }

    /** The upper price limit of the day (0 without one). */
    public int getTopPrice() {
        return topPrice;
    }

    /** The lower price limit of the day (0 without one). */
    public int getLimitPrice() {
        return limitPrice;
    }

    public int getCenterPrice() {
        return centerPrice;
    }

    public void setCenterPrice(int centerPrice) {
        this.centerPrice = centerPrice;
    }

    public void setCenterRate(String centerRate) {
        this.centerRate = centerRate;
    }

    public void setCenterPriceColor(int centerPriceColor) {
        this.centerPriceColor = centerPriceColor;
    }

    public void setClosePrice(long closePrice) {
        this.closePrice = (int) closePrice;
    }

    public void setUpPrice(long upPrice) {
        this.upPrice = (int) upPrice;
    }

    public void setDownPrice(long downPrice) {
        this.downPrice = (int) downPrice;
    }

    public void setTopPrice(long topPrice) {
        this.topPrice = (int) topPrice;
    }

    public void setLimitPrice(long limitPrice) {
        this.limitPrice = (int) limitPrice;
    }
}
