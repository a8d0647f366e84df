package com.elveza.android.fund.bean;

import java.io.Serializable;

public class FundItem implements Serializable {
    /** Marked while the fund is in the user's self-selected list. */
    public boolean selected;
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /** The fund's short name. */
    public String name;
    /** A fixed-investment row's figures: latest net value and its 1, 2, 3 and 5 year plan returns. */
    public String[] values;
    /** Whether the fund can be bought now (a plan can be started). */
    public boolean canBuy;

}
