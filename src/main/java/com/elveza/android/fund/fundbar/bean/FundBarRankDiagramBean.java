/*
 * Serializable holder of three Strings, PDATE, QRANK and QSC, with getters and setters; values are
 * stored as given with no parsing, so date or number text stays a String.
 */
package com.elveza.android.fund.fundbar.bean;

import java.io.Serializable;

public class FundBarRankDiagramBean implements Serializable{
    private String PDATE;
    private String QRANK;
    private String QSC;

    public String getPDATE() {
        return PDATE;
    }

    public void setPDATE(String PDATE) {
        this.PDATE = PDATE;
    }

    public String getQRANK() {
        return QRANK;
    }

    public void setQRANK(String QRANK) {
        this.QRANK = QRANK;
    }

    public String getQSC() {
        return QSC;
    }

    public void setQSC(String QSC) {
        this.QSC = QSC;
    }
}
