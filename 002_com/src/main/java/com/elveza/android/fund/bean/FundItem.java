package com.elveza.android.fund.bean;

import java.io.Serializable;

public class FundItem implements Serializable {
    /** Marked while the fund is in the user's self-selected list. */
    public boolean selected;
    private String code;

    public String getCode() {
        return code;
    }

}
