/*
 * Serializable holder of five strings for one titled row, read only through getters; with no
 * setters or constructor arguments, each field stays null unless filled from outside.
 */
package com.elveza.android.fund.fundmarket.bean.detail;

import java.io.Serializable;

public class FundPeriodIncreaseBean implements Serializable {
    private String hs300;
    private String rank;
    private String sc;
    private String syl;
    private String title;

    public String getHs300() {
        return hs300;
    }

    public String getRank() {
        return rank;
    }

    public String getSc() {
        return sc;
    }

    public String getSyl() {
        return syl;
    }

    public String getTitle() {
        return title;
    }

}
