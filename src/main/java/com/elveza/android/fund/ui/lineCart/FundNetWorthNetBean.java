/*
 * Serializable holder for one net-value row with a date, unit value, change, accumulated value and
 * type. Each is stored and returned as the raw String it was set with. Nothing here parses or
 * checks the values, so a missing field stays null.
 */
package com.elveza.android.fund.ui.lineCart;

import java.io.Serializable;

public class FundNetWorthNetBean implements Serializable {

    private String FSRQ;// 日期
    private String DWJZ;// 单位净值
    private String JZZZL;// 涨跌幅
    private String LJJZ;// 累计净值
    private String NAVTYPE;// 基金类型

    public String getFSRQ() {
        return FSRQ;
    }

    public void setFSRQ(String fSRQ) {
        FSRQ = fSRQ;
    }

    public String getDWJZ() {
        return DWJZ;
    }

    public void setDWJZ(String dWJZ) {
        DWJZ = dWJZ;
    }

    public String getJZZZL() {
        return JZZZL;
    }

    public void setJZZZL(String jZZZL) {
        JZZZL = jZZZL;
    }

    public String getLJJZ() {
        return LJJZ;
    }

    public void setLJJZ(String lJJZ) {
        LJJZ = lJJZ;
    }

    public String getNAVTYPE() {
        return NAVTYPE;
    }

    public void setNAVTYPE(String nAVTYPE) {
        NAVTYPE = nAVTYPE;
    }

}
