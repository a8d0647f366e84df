/*
 * Serializable holder for one yield figure: a period code, its display text and the rate. All
 * three are strings, and this class does no parsing or formatting.
 */
package com.elveza.android.fund.bean;

import java.io.Serializable;

/**
 * 收益表现实体类
 */

public class FundYieldRateBean implements Serializable {

    private String PeriodText;
    private String YieldRate;
    private String Period;

    public String getYieldRate() {
        return YieldRate;
    }

    public void setYieldRate(String YieldRate) {
        this.YieldRate = YieldRate;
    }

    public String getPeriod() {
        return Period;
    }

    public void setPeriod(String Period) {
        this.Period = Period;
    }

    public String getPeriodText() {
        return PeriodText;
    }

    public void setPeriodText(String PeriodText) {
        this.PeriodText = PeriodText;
    }
}
