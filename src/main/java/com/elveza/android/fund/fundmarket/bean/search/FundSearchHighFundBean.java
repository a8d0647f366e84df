/*
 * Adapts a preferred-fund search result to Fund. FUNDNAME, FUNDCODE and FINCODE back getmFundName,
 * getmFundCode and getmFundTypeCode, and getCodeType returns CodeType.Normal whatever context is
 * passed.
 */
package com.elveza.android.fund.fundmarket.bean.search;

import android.content.Context;

import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.io.Serializable;

/**
 * <p/>
 * 优选基金
 */

public class FundSearchHighFundBean extends Fund implements Serializable {
    private String FINCODE;
    private String FUNDCODE;
    private String FUNDNAME;
    private String INCOMETYPE;

    public String getFINCODE() {
        return FINCODE;
    }

    public void setFINCODE(String FINCODE) {
        this.FINCODE = FINCODE;
    }

    public String getFUNDCODE() {
        return FUNDCODE;
    }

    public void setFUNDCODE(String FUNDCODE) {
        this.FUNDCODE = FUNDCODE;
    }

    public String getFUNDNAME() {
        return FUNDNAME;
    }

    public void setFUNDNAME(String FUNDNAME) {
        this.FUNDNAME = FUNDNAME;
    }

    public String getINCOMETYPE() {
        return INCOMETYPE;
    }

    public void setINCOMETYPE(String INCOMETYPE) {
        // Also hands the value to setmFundType, so the base type and INCOMETYPE start out equal.
        this.setmFundType(INCOMETYPE);
        this.INCOMETYPE = INCOMETYPE;
    }

    @Override
    public String getmFundName() {
        return getFUNDNAME();
    }

    @Override
    public String getmFundCode() {
        return getFUNDCODE();
    }

    @Override
    public CodeType getCodeType(Context context) {
        return CodeType.Normal;
    }

    @Override
    public String getmFundType(Context context) {
        if (DisplayFormatUtil.isEmptyValue(INCOMETYPE)) {
            // This fallback writes INCOMETYPE directly rather than through setINCOMETYPE, so
            // setmFundType never receives the looked-up value. An empty result is retried on each
            // call and returned as an empty string.
            INCOMETYPE = getmDetailFundType(context);
        }
        return DisplayFormatUtil.isEmptyValue(INCOMETYPE) ? "" : INCOMETYPE;
    }

    @Override
    public String getmFundTypeCode() {
        return getFINCODE();
    }
}
