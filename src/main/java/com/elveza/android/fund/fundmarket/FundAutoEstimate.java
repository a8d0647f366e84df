package com.elveza.android.fund.fundmarket;

import java.io.Serializable;

/**
 * One fund's automatic net value estimate: its code, the estimated value and the estimated rate of
 * change.
 */
public class FundAutoEstimate implements Serializable {

    private String fundcode;
    private String gsz;
    private String gszzl;

    public String getFundcode() {
        return fundcode;
    }

    public String getGsz() {
        return gsz;
    }

    public String getGszzl() {
        return gszzl;
    }
}
