/*
 * Holds a list of Fund objects; the setter stores the list and the getter returns that same
 * reference.
 */
package com.elveza.android.fund.bean;

import java.io.Serializable;
import java.util.List;

public class FundBarCurrentFundBean implements Serializable {
    private List<Fund> currFunds;

    public List<Fund> getCurrFunds() {
        return currFunds;
    }

    public void setCurrFunds(List<Fund> currFunds) {
        this.currFunds = currFunds;
    }
}
