/*
 * Extends FundTabType with FCODES, which is held as one string that this class never splits or
 * checks.
 */
package com.elveza.android.fund.fundmarket.bean.porfolio;

import com.elveza.android.fund.fundmarket.bean.FundTabType;

import java.io.Serializable;

public class FundPorfolioTabType extends FundTabType implements Serializable {
    private String FCODES;

    public String getFCODES() {
        return FCODES;
    }

    public void setFCODES(String FCODES) {
        this.FCODES = FCODES;
    }
}
