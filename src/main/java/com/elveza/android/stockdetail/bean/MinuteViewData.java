/*
 * Holds the state of a one-day minute chart and its side panel in one serializable bean: scaled
 * int prices, the minute series plus an optional fund overlay series, centre-line price and rate
 * text, ten order-book rows, a nine-by-five grid of detail strings with a matching nine-by-three
 * grid of colours, paint switches and running max/min bounds. Outside drawing code fills and reads
 * the fields; apart from the constructor seeding the bounds, this class only stores them.
 * detailData starts as dash text with zeros in its last two columns and detailColor as -1 in every
 * cell, which marks the untouched state. clone is shallow, so every array is shared between the
 * original and the copy.
 */
package com.elveza.android.stockdetail.bean;

import android.graphics.Color;

import com.elveza.android.data.NumberFormatUtil;

import java.io.Serializable;

public class MinuteViewData implements Serializable, Cloneable
{

    /**
     * 暂时不用
     */
    public int rightPriceDetailType = 0;

    /**
     * 是否是全球指数true 是全球指数
     */
    public boolean isQuanqiu = false;

    /**
     * 是否是外汇true是外汇
     */
    public boolean isWaihui = false;

    /** 是否全屏 */
    private boolean isFullScreen = false;

    /** 港股标识符 */
    public boolean hasGlobalMinTime = false;

    /** 当前价格 */
    private int currentPrice;

    /** 昨天收盘价格 */
    private int closePrice;

    /** 涨停价格 */
    private int upPrice;

    /** 跌停价格 */
    private int downPrice;

    /** 中间价格 */
    private int centerPrice;

    /** 中间涨跌 */
    private String centerRate = "0.00%";

    /** 开盘价格 */
    private int openPrice = -1;

    /** 位置信息 */
    private int position = 0;

    /**
     * 港股/期货通标识[need]00：期货，10：港股普通，11：港股期货类，20：新浪商品 , ...
     * ...以及国内和国际全球指数
     */
    private int huGangTongFlag = 0;

    /** 是否第一次进入 */
    public boolean isFirstIn = true;

    // dep[0] 分时数据、dep[1] 成交金额、 dep[2] 成交量
    public long[][] data = null;
    /**
     * Second series used when a fund line is overlaid; its counts live in lengthWithJJ and
     * totalCntJJ, which are set separately from the array size.
     */
    public long[][] dataWithJJ = null;

    /** 行情分时数据长度 */
    public int length = 0;

    /** 行情分时数据基金长度 */
    public int lengthWithJJ = 0;

    /** 基金分时数据总数(分时图叠加基金情况下) */
    public int totalCntJJ = 0;

    /** 开盘时间 */
    public String startTime = "09:30";

    /** 收盘时间 */
    public String endTime = "15:00";

    /** [注]:这个属性好像没有用 */
    @Deprecated
    public boolean isNotSymmetric = false;

    /** 分时线中间分割线中间的涨跌幅值的字体 颜色 */
    private int centerPriceColor = Color.GRAY;

    /** 大盘二级指标信息 */
    private int indexTypeLevel2 = 1;

    /** 总成交量金额 */
    private String strAmount = "";

    /** 买卖10档数据 */
    public String[][] iBuyAndSaleArray = new String[][] { { "", "" }, { "", "" }, { "", "" }, { "", "" }, { "", "" },
            { "", "" }, { "", "" }, { "", "" }, { "", "" }, { "", "" } };

    /** 是否有买入、卖出、成交的标志 */
    public int[] bynsale = new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };

    /**
     * 数据,{"时间", "委比", "委量差", "现价", "涨跌", "幅度", "换手", "现量", "外盘", "内盘", "总量", "总金额", "昨收", "今开",
     * "振幅",
     * "涨停 ", "跌停", "量比", "最高", "最低", "涨速", "市盈率（动）","实际流通","限售合计" }
     */
    public String[][] detailData = {
            { NumberFormatUtil.DASH, NumberFormatUtil.DASH, NumberFormatUtil.DASH, "0", "0" },
            { NumberFormatUtil.DASH, NumberFormatUtil.DASH, NumberFormatUtil.DASH, "0", "0" },
            { NumberFormatUtil.DASH, NumberFormatUtil.DASH, NumberFormatUtil.DASH, "0", "0" },
            { NumberFormatUtil.DASH, NumberFormatUtil.DASH, NumberFormatUtil.DASH, "0", "0" },
            { NumberFormatUtil.DASH, NumberFormatUtil.DASH, NumberFormatUtil.DASH, "0", "0" },
            { NumberFormatUtil.DASH, NumberFormatUtil.DASH, NumberFormatUtil.DASH, "0", "0" },
            { NumberFormatUtil.DASH, NumberFormatUtil.DASH, NumberFormatUtil.DASH, "0", "0" },
            { NumberFormatUtil.DASH, NumberFormatUtil.DASH, NumberFormatUtil.DASH, "0", "0" },
            { NumberFormatUtil.DASH, NumberFormatUtil.DASH, NumberFormatUtil.DASH, "0", "0" }, };

    /**
     * detailcolor 颜色数组
     */
    public int[][] detailColor = { { -1, -1, -1 }, { -1, -1, -1 }, { -1, -1, -1 }, { -1, -1, -1 }, { -1, -1, -1 },
            { -1, -1, -1 }, { -1, -1, -1 }, { -1, -1, -1 }, { -1, -1, -1 } };
    
    /** 绘制分时线 */
    public boolean needPaintMinute = true;

    /**
     * Defaults to false like needPaintChiCangLine; the bean stores it without acting on it.
     */
    public boolean isNeedPaintJinZhi = false;
    
    /** 绘制均线 */
    public boolean needPaintAvgLine = true;
    
    /** 分时绘制-持仓线 */
    public boolean needPaintChiCangLine = false;
    
    /** 是否检测分时量为空才绘制分时线 */
    public boolean checkAmountWhenDrawMinLine = false;

    public boolean isGcOrR = false;

    /**
     * Reseeded to Integer.MIN_VALUE and Integer.MAX_VALUE by the constructor, so these zero
     * initializers never survive construction.
     */
    public long max1 = 0, min1 = 0;
    public long max2 = 0, min2 = 0;
    public long max3 = 0, min3 = 0;
    /**
     * Unlike the three long pairs, these two int bounds are not reseeded by the constructor and
     * start at 0.
     */
    public int maxBuySellOrder = 0;
    public int minBuySellOrder = 0;

    /** 0为默认样式，其它为另一种绘制样式 */
    public int type = 0;
    
    /**
     * 绘制更多button
     */
    public boolean paintMoreButton = false;
    
    /**
     * 分时无详细数据
     */
    public boolean noDetailData = false;
    
    // 成交金额颜色 0默认 1 小单 2 达单 3 超达单
    public int amountColor = 0;
    
    /**
     * 涨停价，幅度 index=0表示第一个涨停，1表示第二个，最多"两个"，到实现方义务，显示，及对应文本，颜色
     */
    public String[] upPrices = new String[] { "0.00", "0.00" };
    
    /**
     * Index i here matches index i of upPrices; downRates pairs with downPrices the same way,
     * holding the two rates in reverse order.
     */
    public String[] upRates = new String[] { "1.00%", "0.50%" };
    
    public String[] downPrices = new String[] { "0.00", "0.00" };
    
    public String[] downRates = new String[] { "0.50%", "1.00%" };
    
    /**
     * One colour int per entry of upPrices and downPrices respectively, in the same index order.
     */
    public int[] upPriceColors = new int[] {-4128511, -4128511};
    
    public int[] downPriceColors = new int[] {-16672767, -16672767};
    
    /**绘制左侧的时间线占的比例*/
    public float leftRate = 0.6666667f;

    /**
     * Seeds each long max with Integer.MIN_VALUE and each min with Integer.MAX_VALUE, so a running
     * max or min over int-range values takes the first value it meets; maxBuySellOrder and
     * minBuySellOrder stay at 0.
     */
    public MinuteViewData()
    {
        this.max1 = Integer.MIN_VALUE;
        this.min1 = Integer.MAX_VALUE;

        this.max2 = Integer.MIN_VALUE;
        this.min2 = Integer.MAX_VALUE;

        this.max3 = Integer.MIN_VALUE;
        this.min3 = Integer.MAX_VALUE;
    }
    
    /**
     * decLen and decLen2 default to 0 and are plain fields; no method of this class uses them.
     */
    public int decLen;
    
    public int decLen2;    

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
     * Returns -1 until setOpenPrice is called, because openPrice is initialised to -1 rather than
     * 0.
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

    public int getPosition()
    {
        return position;
    }

    /**
     * @param position
     *            the position to set
     */
    public void setPosition(int position)
    {
        this.position = position;
    }

    /**
     * @return the huGangTongFlag
     */
    public int getHuGangTongFlag()
    {
        return huGangTongFlag;
    }

    /**
     * @param huGangTongFlag
     *            the huGangTongFlag to set
     */
    public void setHuGangTongFlag(int huGangTongFlag)
    {
        this.huGangTongFlag = huGangTongFlag;
    }

    /**
     * @return the centerPrice
     */
    public int getCenterPrice()
    {
        return centerPrice;
    }

    /**
     * @param centerPrice
     *            the centerPrice to set
     */
    public void setCenterPrice(int centerPrice)
    {
        this.centerPrice = centerPrice;
    }

    /**
     * @return the centerRate
     */
    public String getCenterRate()
    {
        // Holds the text 0.00% until setCenterRate replaces it.
        return centerRate;
    }

    /**
     * @param centerRate
     *            the centerRate to set
     */
    public void setCenterRate(String centerRate)
    {
        this.centerRate = centerRate;
    }

    /**
     * @return the centerPriceColor
     */
    public int getCenterPriceColor()
    {
        // Defaults to Color.GRAY until set.
        return centerPriceColor;
    }

    /**
     * @param centerPriceColor
     *            the centerPriceColor to set
     */
    public void setCenterPriceColor(int centerPriceColor)
    {
        this.centerPriceColor = centerPriceColor;
    }

    /**
     * @return the indexTypeLevel2
     */
    public int getIndexTypeLevel2()
    {
        return indexTypeLevel2;
    }

    /**
     * @param indexTypeLevel2
     *            the indexTypeLevel2 to set
     */
    public void setIndexTypeLevel2(int indexTypeLevel2)
    {
        this.indexTypeLevel2 = indexTypeLevel2;
    }

    /**
     * @return the strAmount
     */
    public String getStrAmount()
    {
        // An empty string, not null, until setStrAmount is called.
        return strAmount;
    }

    /**
     * @param strAmount
     *            the strAmount to set
     */
    public void setStrAmount(String strAmount)
    {
        this.strAmount = strAmount;
    }

    /**
     * Object.clone copies field references, so data, dataWithJJ, detailData, detailColor, bynsale
     * and the order-book and price-text arrays are the same objects in both instances; replace an
     * array rather than editing it when the copy must stay independent.
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }
    /**
     * @return the isFullScreen
     */
    public boolean isFullScreen() {
        // Backed by a private field that defaults to false and has no other reader in this class.
        return isFullScreen;
    }

    /**
     * @param isFullScreen the isFullScreen to set
     */
    public void setFullScreen(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
    }
}
