/*
 * Carries one stock's detail-page values, ready for display, with no logic beyond storing them.
 * Text fields all start as "—" and numeric and colour fields at 0; setters store what they are
 * given without checks. Several values come both as an int and as text, plus a colour, in separate
 * fields that nothing here keeps in step, so the caller must set them together. clone returns a
 * shallow copy in which the Stock reference is shared.
 */
package com.elveza.android.network.bean;

import com.elveza.stock.bean.Stock;

import java.io.Serializable;

/**
 * The price board of a stock on the detail pages: the latest price and its change, the day's
 * high, low, open and close as shown (text) with their colours, the board's extra fields (A/H and
 * B shares, futures, funds, counts of rising and falling members) and the decimals to format with.
 */
public class StockGroupPriceData implements Serializable, Cloneable {

    private int abhLineNumber;
    /**
     * Every text field starts as "—", so a screen that draws an object before any data arrives
     * shows a dash instead of null. A setter given null replaces the dash with null, and the
     * getter then returns null.
     */
    private String ahClosPrice = "—";
    private String ahDeltaRate = "—";
    private String ahPrice = "—";
    /**
     * Colour ints default to 0 until set. They are stored apart from the text they go with, so
     * setAhPrice leaves ahPriceColor as it was.
     */
    private int ahPriceColor;
    private String ahTitle = "—";
    private String ahTitle2 = "—";
    private String ahYijia = "—";
    private int ahYijiaColor;
    /**
     * A long, with strAmount holding its text form; the two are set separately, and nothing here
     * derives one from the other.
     */
    private long amount;
    private int amountColor;
    private int bdColor;
    private int bdDecNumber;
    private String bdDeltaPrice = "—";
    private String bdDeltaRate = "—";
    private String bdName = "—";
    private String bdPrice = "—";
    /**
     * Set through setBdPriceInt, separately from the bdPrice text; updating one does not change
     * the other.
     */
    private int bdPriceInt;
    private String chenjiaoE = "—";
    private String chiCang = "—";
    /**
     * Plain ints with no range check on set; both read 0 until a setter is called.
     */
    private int delLen;
    private int delLen2;
    private String deltaChicang = "—";
    private String diancha = "—";
    private String downCnt = "—";
    private int endTime;
    private String equalCnt = "—";
    private String exClosePrice = "—";
    private String exPrice = "—";
    private String exePrice = "—";
    private String high52 = "—";
    /**
     * Int form of the high; strHighPrice holds its text and highPriceColor its colour. These are
     * three fields set one by one, so a caller changing the high should set all three to keep them
     * agreeing.
     */
    private int highPrice;
    private int highPriceColor;
    private int hkFlag;
    private String inValue = "—";
    private String inner = "—";
    private int innerColor;
    private int jjJinZhi;
    private int jjJinZhiColor;
    private String liangbi = "—";
    private long liutongguben;
    private String liutongshizhi = "—";
    private String low52 = "—";
    /**
     * Same pattern as highPrice: the int, strLowPrice and lowPriceColor are independent, each with
     * its own setter.
     */
    private int lowPrice;
    private int lowPriceColor;
    /**
     * Int form of the latest price, with strNewPrice as its text and newPriceColor as its colour,
     * kept separately like the high and low.
     */
    private int newPrice;
    private int newPriceColor;
    private int openPriceColor;
    private String out = "—";
    private int outColor;
    private String qixianCha = "—";
    private int qixianChaColor;
    private String remainDays = "—";
    private int rongziFlag;
    private String settle = "—";
    private String shiJin = "—";
    private String shiyin = "—";
    private int startTime;
    /**
     * The only field that refers to another mutable object; it starts null, and clone shares the
     * reference rather than copying the Stock.
     */
    private Stock stock;
    /**
     * Defaults to 0 until setStockStatus; any int is accepted.
     */
    private int stockStatus;
    private String strAmount = "—";
    private String strChangeRate = "—";
    private String strDeltaPrice = "—";
    private String strDeltaRate = "—";
    private String strHighPrice = "—";
    private String strJjJinZhi = "—";
    private String strLowPrice = "—";
    private String strNewPrice = "—";
    private String strOpenPrice = "—";
    private String strYesterdayClosePrice = "—";
    private String upCnt = "—";
    /**
     * Int form of the previous close; strYesterdayClosePrice holds its text, set apart from it.
     */
    private int yesterdayClosePrice;
    private String yesterdaySettle = "—";
    private String zhenfu = "—";
    private String zongshizhi = "—";
    /**
     * Set through setChangeRate; the text strChangeRate is a separate field with its own setter,
     * so setting one leaves the other unchanged.
     */
    private int changeRate;

    public int getAbhLineNumber() {
        return abhLineNumber;
    }

    public String getAhClosPrice() {
        return ahClosPrice;
    }

    public void setAhClosPrice(String ahClosPrice) {
        this.ahClosPrice = ahClosPrice;
    }

    public String getAhDeltaRate() {
        return ahDeltaRate;
    }

    public void setAhDeltaRate(String ahDeltaRate) {
        this.ahDeltaRate = ahDeltaRate;
    }

    public String getAhPrice() {
        return ahPrice;
    }

    public void setAhPrice(String ahPrice) {
        this.ahPrice = ahPrice;
    }

    public int getAhPriceColor() {
        return ahPriceColor;
    }

    public String getAhTitle() {
        return ahTitle;
    }

    public void setAhTitle(String ahTitle) {
        this.ahTitle = ahTitle;
    }

    public String getAhTitle2() {
        return ahTitle2;
    }

    public void setAhTitle2(String ahTitle2) {
        this.ahTitle2 = ahTitle2;
    }

    public String getAhYijia() {
        return ahYijia;
    }

    public void setAhYijia(String ahYijia) {
        this.ahYijia = ahYijia;
    }

    public int getAhYijiaColor() {
        return ahYijiaColor;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public int getAmountColor() {
        return amountColor;
    }

    public void setAmountColor(int amountColor) {
        this.amountColor = amountColor;
    }

    public int getBdColor() {
        return bdColor;
    }

    public int getBdDecNumber() {
        return bdDecNumber;
    }

    public String getBdDeltaPrice() {
        return bdDeltaPrice;
    }

    public String getBdDeltaRate() {
        return bdDeltaRate;
    }

    public String getBdName() {
        return bdName;
    }

    public String getBdPrice() {
        return bdPrice;
    }

    public int getBdPriceInt() {
        return bdPriceInt;
    }

    public String getChenjiaoE() {
        return chenjiaoE;
    }

    public void setChenjiaoE(String chenjiaoE) {
        this.chenjiaoE = chenjiaoE;
    }

    public String getChiCang() {
        return chiCang;
    }

    public int getDelLen() {
        return delLen;
    }

    public void setDelLen(int delLen) {
        this.delLen = delLen;
    }

    public int getDelLen2() {
        return delLen2;
    }

    public void setDelLen2(int delLen2) {
        this.delLen2 = delLen2;
    }

    public String getDeltaChicang() {
        return deltaChicang;
    }

    public void setDeltaChicang(String deltaChicang) {
        this.deltaChicang = deltaChicang;
    }

    public String getDiancha() {
        return diancha;
    }

    public void setDiancha(String diancha) {
        this.diancha = diancha;
    }

    public String getDownCnt() {
        return downCnt;
    }

    public int getEndTime() {
        return endTime;
    }

    public String getEqualCnt() {
        return equalCnt;
    }

    public String getExClosePrice() {
        return exClosePrice;
    }

    public void setExClosePrice(String exClosePrice) {
        this.exClosePrice = exClosePrice;
    }

    public String getExPrice() {
        return exPrice;
    }

    public void setExPrice(String exPrice) {
        this.exPrice = exPrice;
    }

    public String getExePrice() {
        return exePrice;
    }

    public String getHigh52() {
        return high52;
    }

    public int getHighPrice() {
        return highPrice;
    }

    public int getHighPriceColor() {
        return highPriceColor;
    }

    public void setHighPriceColor(int highPriceColor) {
        this.highPriceColor = highPriceColor;
    }

    public int getHkFlag() {
        return hkFlag;
    }

    public String getInValue() {
        return inValue;
    }

    public String getInner() {
        return inner;
    }

    public void setInner(String inner) {
        this.inner = inner;
    }

    public int getInnerColor() {
        return innerColor;
    }

    public void setInnerColor(int innerColor) {
        this.innerColor = innerColor;
    }

    public int getJjJinZhi() {
        return jjJinZhi;
    }

    public int getJjJinZhiColor() {
        return jjJinZhiColor;
    }

    public String getLiangbi() {
        return liangbi;
    }

    public long getLiutongguben() {
        return liutongguben;
    }

    public String getLiutongshizhi() {
        return liutongshizhi;
    }

    public void setLiutongshizhi(String liutongshizhi) {
        this.liutongshizhi = liutongshizhi;
    }

    public String getLow52() {
        return low52;
    }

    public int getLowPrice() {
        return lowPrice;
    }

    public int getLowPriceColor() {
        return lowPriceColor;
    }

    public void setLowPriceColor(int lowPriceColor) {
        this.lowPriceColor = lowPriceColor;
    }

    public int getNewPrice() {
        return newPrice;
    }

    /**
     * Stores the value only; strNewPrice and newPriceColor keep whatever they held before.
     */
    public void setNewPrice(int newPrice) {
        this.newPrice = newPrice;
    }

    public int getNewPriceColor() {
        return newPriceColor;
    }

    public void setNewPriceColor(int newPriceColor) {
        this.newPriceColor = newPriceColor;
    }

    public int getOpenPriceColor() {
        return openPriceColor;
    }

    public void setOpenPriceColor(int openPriceColor) {
        this.openPriceColor = openPriceColor;
    }

    public String getOut() {
        return out;
    }

    public void setOut(String out) {
        this.out = out;
    }

    public int getOutColor() {
        return outColor;
    }

    public void setOutColor(int outColor) {
        this.outColor = outColor;
    }

    public String getQixianCha() {
        return qixianCha;
    }

    public int getQixianChaColor() {
        return qixianChaColor;
    }

    public String getRemainDays() {
        return remainDays;
    }

    public int getRongziFlag() {
        return rongziFlag;
    }

    public String getSettle() {
        return settle;
    }

    public String getShiJin() {
        return shiJin;
    }

    public void setShiJin(String shiJin) {
        this.shiJin = shiJin;
    }

    public String getShiyin() {
        return shiyin;
    }

    public void setShiyin(String shiyin) {
        this.shiyin = shiyin;
    }

    public int getStartTime() {
        return startTime;
    }

    public Stock getStock() {
        return stock;
    }

    public void setStock(Stock stock) {
        this.stock = stock;
    }

    public int getStockStatus() {
        return stockStatus;
    }

    public void setStockStatus(int stockStatus) {
        this.stockStatus = stockStatus;
    }

    public String getStrAmount() {
        return strAmount;
    }

    public void setStrAmount(String strAmount) {
        this.strAmount = strAmount;
    }

    public String getStrChangeRate() {
        return strChangeRate;
    }

    public void setStrChangeRate(String strChangeRate) {
        this.strChangeRate = strChangeRate;
    }

    public String getStrDeltaPrice() {
        return strDeltaPrice;
    }

    public void setStrDeltaPrice(String strDeltaPrice) {
        this.strDeltaPrice = strDeltaPrice;
    }

    public String getStrDeltaRate() {
        return strDeltaRate;
    }

    public void setStrDeltaRate(String strDeltaRate) {
        this.strDeltaRate = strDeltaRate;
    }

    public String getStrHighPrice() {
        return strHighPrice;
    }

    public void setStrHighPrice(String strHighPrice) {
        this.strHighPrice = strHighPrice;
    }

    public String getStrJjJinZhi() {
        return strJjJinZhi;
    }

    public String getStrLowPrice() {
        return strLowPrice;
    }

    public void setStrLowPrice(String strLowPrice) {
        this.strLowPrice = strLowPrice;
    }

    public String getStrNewPrice() {
        return strNewPrice;
    }

    public void setStrNewPrice(String strNewPrice) {
        this.strNewPrice = strNewPrice;
    }

    public String getStrOpenPrice() {
        return strOpenPrice;
    }

    public void setStrOpenPrice(String strOpenPrice) {
        this.strOpenPrice = strOpenPrice;
    }

    public String getStrYesterdayClosePrice() {
        return strYesterdayClosePrice;
    }

    public void setStrYesterdayClosePrice(String strYesterdayClosePrice) {
        this.strYesterdayClosePrice = strYesterdayClosePrice;
    }

    public String getUpCnt() {
        return upCnt;
    }

    public int getYesterdayClosePrice() {
        return yesterdayClosePrice;
    }

    public void setYesterdayClosePrice(int yesterdayClosePrice) {
        this.yesterdayClosePrice = yesterdayClosePrice;
    }

    public String getYesterdaySettle() {
        return yesterdaySettle;
    }

    public String getZhenfu() {
        return zhenfu;
    }

    public void setZhenfu(String zhenfu) {
        this.zhenfu = zhenfu;
    }

    public String getZongshizhi() {
        return zongshizhi;
    }

    public void setZongshizhi(String zongshizhi) {
        this.zongshizhi = zongshizhi;
    }

    public void setChangeRate(int changeRate) {
        this.changeRate = changeRate;
    }

    /**
     * Object.clone copies each field: ints and longs by value, strings by reference, which is
     * harmless because strings are immutable. stock refers to the same Stock object in both
     * copies, so a change made to that Stock through one is seen through the other.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen while the class implements Cloneable; wrapping the checked exception
            // in AssertionError lets clone declare no throws clause.
            throw new AssertionError(e);
        }
    }

    public void setAhPriceColor(int ahPriceColor) {
        this.ahPriceColor = ahPriceColor;
    }

    public void setAhYijiaColor(int ahYijiaColor) {
        this.ahYijiaColor = ahYijiaColor;
    }

    public void setChiCang(String chiCang) {
        this.chiCang = chiCang;
    }

    public void setHigh52(String high52) {
        this.high52 = high52;
    }

    public void setLow52(String low52) {
        this.low52 = low52;
    }

    public void setSettle(String settle) {
        this.settle = settle;
    }

    public void setYesterdaySettle(String yesterdaySettle) {
        this.yesterdaySettle = yesterdaySettle;
    }

    /**
     * Declared here among its accessors but works like the text fields above: it starts as "—" and
     * takes any string, null included.
     */
    private String buyOne = "—";

    public String getBuyOne() {
        return buyOne;
    }

    public void setBuyOne(String buyOne) {
        this.buyOne = buyOne;
    }

    private String sellOne = "—";

    public String getSellOne() {
        return sellOne;
    }

    public void setSellOne(String sellOne) {
        this.sellOne = sellOne;
    }

    /**
     * The colour ints declared from here on start at 0, like those above, until their setters run.
     */
    private int settleColor;

    public int getSettleColor() {
        return settleColor;
    }

    public void setSettleColor(int settleColor) {
        this.settleColor = settleColor;
    }

    private int yesterdaySettleColor;

    public int getYesterdaySettleColor() {
        return yesterdaySettleColor;
    }

    public void setYesterdaySettleColor(int yesterdaySettleColor) {
        this.yesterdaySettleColor = yesterdaySettleColor;
    }

    private int buyOneColor;

    public int getBuyOneColor() {
        return buyOneColor;
    }

    public void setBuyOneColor(int buyOneColor) {
        this.buyOneColor = buyOneColor;
    }

    private int sellOneColor;

    public int getSellOneColor() {
        return sellOneColor;
    }

    public void setSellOneColor(int sellOneColor) {
        this.sellOneColor = sellOneColor;
    }

    /**
     * Changes only the text; the int jjJinZhi and jjJinZhiColor are separate fields and stay as
     * they were.
     */
    public void setStrJjJinZhi(String strJjJinZhi) {
        this.strJjJinZhi = strJjJinZhi;
    }

    public void setJjJinZhiColor(int jjJinZhiColor) {
        this.jjJinZhiColor = jjJinZhiColor;
    }

    /**
     * Does not touch strHighPrice or highPriceColor; the caller sets those itself.
     */
    public void setHighPrice(int highPrice) {
        this.highPrice = highPrice;
    }

    public void setLowPrice(int lowPrice) {
        this.lowPrice = lowPrice;
    }

    public void setQixianChaColor(int qixianChaColor) {
        this.qixianChaColor = qixianChaColor;
    }

    public void setBdPriceInt(int bdPriceInt) {
        this.bdPriceInt = bdPriceInt;
    }

    public void setBdDecNumber(int bdDecNumber) {
        this.bdDecNumber = bdDecNumber;
    }

    /**
     * The counts are stored as text, so a caller formats each number before passing it in; until
     * then getUpCnt returns "—".
     */
    public void setUpCnt(String upCnt) {
        this.upCnt = upCnt;
    }

    public void setEqualCnt(String equalCnt) {
        this.equalCnt = equalCnt;
    }

    public void setDownCnt(String downCnt) {
        this.downCnt = downCnt;
    }

    /**
     * Stores the text only; qixianChaColor keeps its own value until setQixianChaColor is called.
     */
    public void setQixianCha(String qixianCha) {
        this.qixianCha = qixianCha;
    }
}
