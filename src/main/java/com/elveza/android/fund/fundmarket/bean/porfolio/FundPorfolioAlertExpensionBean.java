/*
 * Holds fund quote fields for an alert screen as raw strings. Its getters soften empty values for
 * display: getDWJZ and getRZDF return two dashes, and the two date getters cut a leading segment
 * off when the first dash comes late enough. getDWJZDouble reads the stored unit value as a
 * number, falling back to 0, and never sees the dash placeholder.
 */
package com.elveza.android.fund.fundmarket.bean.porfolio;

import android.support.annotation.Nullable;

import com.elveza.android.fund.util.DisplayFormatUtil;

import java.io.Serializable;

public class FundPorfolioAlertExpensionBean implements Serializable {
    private String FCODE;//基金编号
    private String SHORTNAME;//基金名称
    private String FSRQ;//净值日期
    private String DWJZ;//单位净值
    private String RZDF;//日增涨幅
    private String PROFITANNUAL;//7日年化
    private String SELLSTATE;//销售状态
    private String FUNDTYPE;//基金类型
    /**
     * MARKETENDDATE has no inline comment and is only stored and trimmed through getString.
     */
    private String MARKETENDDATE;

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

    public String getFSRQ() {
        return FSRQ;
    }

    /**
     * Returns two dashes when FSRQ counts as empty. Otherwise it returns the text after the first
     * dash if getString can cut it, or the unchanged FSRQ if not.
     */
    public String getFSRQFormat() {
        if (DisplayFormatUtil.isEmptyValue(this.FSRQ)) {
            return "--";
        }
        String str = getString(FSRQ);
        return str == null ? FSRQ : str;
    }

    public void setFSRQ(String FSRQ) {
        this.FSRQ = FSRQ;
    }

    /**
     * The placeholder is returned only for display. The field itself keeps the empty value, and
     * getDWJZDouble reads the field directly.
     */
    public String getDWJZ() {
        if (DisplayFormatUtil.isEmptyValue(this.DWJZ)) {
            return "--";
        }
        return DWJZ;
    }

    public void setDWJZ(String DWJZ) {
        this.DWJZ = DWJZ;
    }

    public String getRZDF() {
        if (DisplayFormatUtil.isEmptyValue(this.RZDF)) {
            return "--";
        }
        return RZDF;
    }

    public void setRZDF(String RZDF) {
        this.RZDF = RZDF;
    }

    public String getPROFITANNUAL() {
        return PROFITANNUAL;
    }

    public void setPROFITANNUAL(String PROFITANNUAL) {
        this.PROFITANNUAL = PROFITANNUAL;
    }

    public String getSELLSTATE() {
        return SELLSTATE;
    }

    public void setSELLSTATE(String SELLSTATE) {
        this.SELLSTATE = SELLSTATE;
    }

    public String getFUNDTYPE() {
        return FUNDTYPE;
    }

    public void setFUNDTYPE(String FUNDTYPE) {
        this.FUNDTYPE = FUNDTYPE;
    }

    /**
     * Empty values give 0. Text Double.valueOf cannot read, such as a value with a comma, prints
     * its stack trace and also gives 0, so a result of 0 does not show whether the value was
     * really zero.
     */
    public double getDWJZDouble() {
        if (DisplayFormatUtil.isEmptyValue(this.DWJZ)) {
            return 0;
        }
        double num = 0;
        try {
            num = Double.valueOf(this.DWJZ);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return num;
    }

    public String getMARKETENDDATE() {
        return MARKETENDDATE;
    }

    /**
     * A null MARKETENDDATE makes getString return null, so this returns null as well rather than a
     * placeholder.
     */
    public String getMarketDatePresent() {
        String str = getString(MARKETENDDATE);
        return str == null ? getMARKETENDDATE() : str;
    }

    @Nullable
    private String getString(String at) {
        String str = null;
        // Cuts only when the first dash is at index 4 or later, so at least four characters come
        // before it. For example, 1234-56 becomes 56 while 12-34 is left alone and null is
        // returned. The substring itself goes through DisplayFormatUtil.safeSubstring.
        if (at != null && at.contains("-") && at.indexOf("-") > 3) {
            str = DisplayFormatUtil.safeSubstring(at, at.indexOf("-") + 1, at.length());
        }
        return str;
    }

    public void setMARKETENDDATE(String MARKETENDDATE) {
        this.MARKETENDDATE = MARKETENDDATE;
    }
}
