/*
 * Serializable value holder for one dated row of a comparison series. It carries a date, the yield
 * and the related target's yield, HS and AVG with their relate counterparts, DSTX and relateDSTX,
 * and an integer trade state. Every value except the trade state is kept as the String it was set
 * with, with no parsing or checks, so readers must convert the values and handle null themselves.
 */
package com.elveza.android.fund.ui.lineCart;

import java.io.Serializable;

public class FundCompareBean implements Serializable {

    private String PDATE;// 日期
    private String YIELD;// 涨跌幅(x.xx%)
    private String relateYield;// 相关标的涨跌幅(x.xx%);

    private String HS;// 沪深
    private String AVG;// 均衡

    private String relateHS;
    private String relateAVG;
    /**
     * TradeState is a plain int and its setter accepts any number. The STATE_NONE, STATE_BUY and
     * STATE_SELL constants are the values to compare it against, and a row that is never set
     * reports STATE_NONE.
     */
    private int TradeState = 0;// 买卖 1 是买 2是卖 默认0
    public static final int STATE_NONE = 0;// 默认0
    public static final int STATE_BUY = 1;
    public static final int STATE_SELL = 2;

    private String DSTX;// 定时投资

    private String relateDSTX;

    public String getPDATE() {
        return PDATE;
    }

    public void setPDATE(String pDATE) {
        PDATE = pDATE;
    }


    public String getYIELD() {
        return YIELD;
    }

    public void setYIELD(String yIELD) {
        YIELD = yIELD;
    }

    public String getRelateYield() {
        return relateYield;
    }

    public void setRelateYield(String relateYield) {
        this.relateYield = relateYield;
    }

    public String getHS() {
        return HS;
    }

    public void setHS(String hS) {
        HS = hS;
    }

    public String getAVG() {
        return AVG;
    }

    public void setAVG(String aVG) {
        AVG = aVG;
    }


    public String getRelateHS() {
        return relateHS;
    }

    public void setRelateHS(String relateHS) {
        this.relateHS = relateHS;
    }

    public String getRelateAVG() {
        return relateAVG;
    }

    public void setRelateAVG(String relateAVG) {
        this.relateAVG = relateAVG;
    }

    public int getTradeState() {
        return TradeState;
    }

    public void setTradeState(int tradeState) {
        TradeState = tradeState;
    }

    public String getDSTX() {
        return DSTX;
    }

    public void setDSTX(String dSTX) {
        DSTX = dSTX;
    }

    public void setRelateDSTX(String relateDSTX) {
        this.relateDSTX = relateDSTX;
    }

    public String getRelateDSTX() {
        return relateDSTX;
    }

}
