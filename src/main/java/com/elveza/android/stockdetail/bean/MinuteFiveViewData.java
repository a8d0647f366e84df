/*
 * Carries what a five-day minute chart needs in one serializable bean: prices held as ints,
 * per-day start offsets into the minute series, the current and history minute arrays with their
 * own length counters, ten order-book rows, paint switches and three running max/min pairs.
 * Nothing here keeps length, historyLength or dayStartIndexs in step with the arrays, so whoever
 * fills the arrays must update them too. The constructor seeds every max/min pair, and clone
 * relies on Object.clone, so the arrays and the list stay shared with the copy.
 */
package com.elveza.android.stockdetail.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MinuteFiveViewData implements Serializable, Cloneable
{  
    /**
     * Defaults to true and is reached only through isSupportMinuteFive and its setter; no other
     * logic in this class reads it.
     */
    private boolean supportMinuteFive = true;
    public boolean hasGlobalMinTime = false;
    
    /** 合约介绍 */
    public String remindStr = "";

    /** 每天数据开始索引数组...例如：[0,50,132,224,500]...5条数据 */
    public List<Integer> dayStartIndexs = new ArrayList<Integer>();

    /** 当前价格 */
    private int currentPrice;

    /** 昨天收盘价格 */
    private int closePrice;

    /** 涨停价格 */
    private int upPrice;

    /** 跌停价格 */
    private int downPrice;

    /** 开盘价格 */
    private int openPrice;

    /** 位置信息 */
    private int position = 0;

    /** 是否第一次进入 */
    public boolean isFirstIn = true;

    // dep[0] 分时数据、dep[1] 成交金额、 dep[2] 成交量
    public long[][] data = null;
    /**
     * Kept apart from data; its usable count is historyLength, which is set on its own and not
     * derived from the array size.
     */
    public long[][] historyData = null;

    /**
     * 港股/期货通标识 [need] 00：期货，10：港股普通，11：港股期货类，20：新浪商品，以及国内和国际全球指数
     */
    private int huGangTongFlag = 0;

    /**
     * 5日的数据，5条数据，length
     */
    public int historyDays = 4;

    /** 行情分时数据 length */
    public int length = 0;

    /** 行情历史分时数据 length */
    public int historyLength = 0;

    /** 开盘时间 */
    public String startTime = "09:30";

    /** 收盘时间 */
    public String endTime = "15:00";

    /** 最近第m分钟 */
    public String[] times = new String[] { "", "", "", "", "" };

    /** 买卖10档数据 */
    public String[][] iBuyAndSaleArray = new String[][] { { "", "" }, { "", "" }, { "", "" }, { "", "" }, { "", "" },
            { "", "" }, { "", "" }, { "", "" }, { "", "" }, { "", "" } };

    /** 是否有买入、卖出、成交的标志 */
    public int[] bynsale = new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };

    /** 绘制分时线 */
    public boolean needPaintMinute = true;

    /** 绘制均线 */
    public boolean needPaintAvgLine = true;

    /** 分时绘制-持仓线 */
    public boolean needPaintChiCangLine = false;

    /** 是否检测分时量为空才绘制分时线 */
    public boolean checkAmountWhenDrawMinLine = false;
    
    public boolean isGcOrR = false;

    /**
     * The zero initializers are overwritten in the constructor, so a new instance starts with each
     * max below and each min above every int value.
     */
    public long max1 = 0, min1 = 0;
    public long max2 = 0, min2 = 0;
    public long max3 = 0, min3 = 0;

    /**
     * Two-element arrays paired by index with upRates and downRates; the defaults are display text
     * until a caller replaces them, and downRates lists its two rates in the reverse order of
     * upRates.
     */
    public String[] upPrices = new String[] { "0.00", "0.00" };
    
    public String[] upRates = new String[] { "1.00%", "0.50%" };
    
    public String[] downPrices = new String[] { "0.00", "0.00" };
    
    public String[] downRates = new String[] { "0.50%", "1.00%" };
    
    public MinuteFiveViewData()
    {
        this.max1 = Integer.MIN_VALUE;
        this.min1 = Integer.MAX_VALUE;

        this.max2 = Integer.MIN_VALUE;
        this.min2 = Integer.MAX_VALUE;

        this.max3 = Integer.MIN_VALUE;
        this.min3 = Integer.MAX_VALUE;
    }

    /**
     * decLen defaults to 0 and minDate to null; nothing in this class sets either.
     */
    public int decLen;

    public int[] minDate;

    public int getPosition()
    {
        return position;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    public int getCurrentPrice()
    {
        return currentPrice;
    }

    public void setCurrentPrice(int currentPrice)
    {
        this.currentPrice = currentPrice;
    }

    public int getUpPrice()
    {
        return upPrice;
    }

    public void setUpPrice(int upPrice)
    {
        this.upPrice = upPrice;
    }

    public int getDownPrice()
    {
        return downPrice;
    }

    public void setDownPrice(int downPrice)
    {
        this.downPrice = downPrice;
    }

    public int getClosePrice()
    {
        return closePrice;
    }

    public void setClosePrice(int closePrice)
    {
        this.closePrice = closePrice;
    }

    private double gudong;

    public double getGudong()
    {
        return gudong;
    }

    public void setGudong(double gudong)
    {
        this.gudong = gudong;
    }

    /**
     * @return the openPrice
     */
    public int getOpenPrice()
    {
        return openPrice;
    }

    /**
     * @param openPrice
     *            the openPrice to set
     */
    public void setOpenPrice(int openPrice)
    {
        this.openPrice = openPrice;
    }

    public int getHuGangTongFlag()
    {
        return huGangTongFlag;
    }

    public void setHuGangTongFlag(int huGangTongFlag)
    {
        this.huGangTongFlag = huGangTongFlag;
    }

    /**
     * Shallow copy: the clone gets its own primitive fields but shares data, historyData,
     * dayStartIndexs and every string array with the original, so replace those objects rather
     * than editing them when the copy must stay independent.
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    /**
     * 
     * 是否支持五日分时
     */
    public boolean isSupportMinuteFive()
    {
        return supportMinuteFive;
    }

    public void setSupportMinuteFive(boolean supportMinuteFive)
    {
        this.supportMinuteFive = supportMinuteFive;
    }
}
