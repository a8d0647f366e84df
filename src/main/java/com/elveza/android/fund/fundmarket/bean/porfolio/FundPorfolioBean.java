/*
 * Holds one watchlist fund entry as raw quote strings plus view state: holding and diagram flags,
 * a diagram point list and an int change state. Two helpers prepare text for display. getColor
 * maps a signed numeric string to a colour resource id, and getDate trims a date-time string to a
 * shorter form or substitutes a fallback. Neither helper reads the bean's own fields; both work
 * only on the argument passed in.
 */
package com.elveza.android.fund.fundmarket.bean.porfolio;

import com.elveza.android.fund.base.R;

import java.io.Serializable;
import java.util.List;

/**
 * 自选基金-bean
 */
public class FundPorfolioBean implements Serializable {
    private String FCODE;// 基金编号
    private String SHORTNAME;// 基金名称
    private String PDATE;// 当前计算基准日
    private String NAV;// 昨日基金净值
    private String ACCNAV;// 昨日累计净值
    private String NAVCHGRT;// 昨日净值增长率
    private String GSZ;// 预估净值估算值
    private String GSZZL;// 预估净值增长率
    private String GZTIME;// 估算时间时间值
    private String NEWPRICE;// 最新价格
    private String CHANGERATIO;// 最新涨跌率
    private String ZJL;// 增减
    private String HQDATE;// 行情截至日
    /**
     * Starts false. Its accessor is named ISHAVEREDPACKET, after the field, with no is prefix.
     */
    private boolean ISHAVEREDPACKET;
    /**
     * diagram and isLoadDiagram are set independently; storing a diagram list does not mark it as
     * loaded.
     */
    private List<String> diagram;
    private boolean isLoadDiagram = false;
    /**
     * Starts at 0. The class stores whatever int it is given and never interprets it.
     */
    private int valueChangeState = 0; // 盘中预估净值的涨跌变化状态
    private String DWJZ;// 单位净值
    private String Market; // 市场编码

    public boolean isHolding() {
        return isHolding;
    }

    public void setHolding(boolean holding) {
        isHolding = holding;
    }

    /**
     * Declared after its accessors, which Java allows; it starts false.
     */
    private boolean isHolding = false;


    public int getValueChangeState() {
        return valueChangeState;
    }

    public void setValueChangeState(int valueChangeState) {
        this.valueChangeState = valueChangeState;
    }

    public List<String> getDiagram() {
        return diagram;
    }

    public void setDiagram(List<String> diagram) {
        this.diagram = diagram;
    }

    public boolean isLoadDiagram() {
        return isLoadDiagram;
    }

    public void setLoadDiagram(boolean loadDiagram) {
        isLoadDiagram = loadDiagram;
    }

    public String getFCODE() {
        return FCODE;
    }

    public void setFCODE(String FCODE) {
        this.FCODE = FCODE;
    }

    public String getSHORTNAME() {
        return SHORTNAME;
    }

    public void setSHORTNAME(String SHORTNAME) {
        this.SHORTNAME = SHORTNAME;
    }

    public String getPDATE() {
        return PDATE;
    }

    public void setPDATE(String PDATE) {
        this.PDATE = PDATE;
    }

    public String getNAV() {
        return NAV;
    }

    public void setNAV(String NAV) {
        this.NAV = NAV;
    }

    public String getACCNAV() {
        return ACCNAV;
    }

    public void setACCNAV(String ACCNAV) {
        this.ACCNAV = ACCNAV;
    }

    public String getNAVCHGRT() {
        return NAVCHGRT;
    }

    public void setNAVCHGRT(String NAVCHGRT) {
        this.NAVCHGRT = NAVCHGRT;
    }

    public String getGSZ() {
        return GSZ;
    }

    public void setGSZ(String GSZ) {
        this.GSZ = GSZ;
    }

    public String getGSZZL() {
        return GSZZL;
    }

    public void setGSZZL(String GSZZL) {
        this.GSZZL = GSZZL;
    }

    public String getGZTIME() {
        return GZTIME;
    }

    public void setGZTIME(String GZTIME) {
        this.GZTIME = GZTIME;
    }

    public String getNEWPRICE() {
        return NEWPRICE;
    }

    public void setNEWPRICE(String NEWPRICE) {
        this.NEWPRICE = NEWPRICE;
    }

    public String getCHANGERATIO() {
        return CHANGERATIO;
    }

    public void setCHANGERATIO(String CHANGERATIO) {
        this.CHANGERATIO = CHANGERATIO;
    }

    public String getZJL() {
        return ZJL;
    }

    public void setZJL(String ZJL) {
        this.ZJL = ZJL;
    }

    public String getHQDATE() {
        return HQDATE;
    }

    public void setHQDATE(String HQDATE) {
        this.HQDATE = HQDATE;
    }

    /**
     * Returns a resource id, not a resolved colour value. Positive numbers map to the red
     * resource, negative numbers to the green one, and zero, placeholders or unparseable text to
     * android black. For example, 0.35 gives red, -1.2 gives green and 0 gives black.
     */
    public int getColor(String data) {
        int color;
        // data must be non-null, because this check runs before the try and calling equals on null
        // throws NullPointerException.
        if (data.equals("") || data.equals("-") || data.equals("--")) {
            color = android.R.color.black;
            return color;
        }
        try {
            // The substring covers the whole string. Text such as 1.5% fails to parse and falls
            // through to black in the catch.
            double dealData = Double.valueOf(data.substring(0, data.length()));
            if (dealData > 0) {
                color = R.color.datecolor_red;
            } else if (dealData < 0) {
                color = R.color.datecolor_green;
            } else {
                color = android.R.color.black;
            }
        } catch (Exception e) {
            color = android.R.color.black;
        }
        return color;
    }

    /**
     * Replaces the text null, an empty string, - or -- with unknow. Otherwise it drops everything
     * up to the first dash when there are at least three dash-separated parts, then keeps only
     * what comes before the first space. For example, 1234-56-78 90:12 becomes 56-78. data must be
     * non-null.
     */
    public String getDate(String data, String unknow) {
        if (data.equals("null") || data.equals("") || data.equals("-") || data.equals("--"))
            data = unknow;
        else {
            // String.split drops trailing empty parts, so a-b- counts as two parts and is not
            // trimmed.
            if (data.contains("-") && data.split("-").length > 2)
                data = data.substring(data.indexOf("-") + 1);
            if (data.contains(" "))
                data = data.split(" ")[0];
        }
        return data;
    }

    public String getDWJZ() {
        return DWJZ;
    }

    public void setDWJZ(String DWJZ) {
        this.DWJZ = DWJZ;
    }

    public String getMarket() {
        return Market;
    }

    public void setMarket(String market) {
        Market = market;
    }

    public boolean ISHAVEREDPACKET() {
        return this.ISHAVEREDPACKET;
    }

    public void setISHAVEREDPACKET(boolean ISHAVEREDPACKET) {
        this.ISHAVEREDPACKET = ISHAVEREDPACKET;
    }
}
