package com.elveza.service.portfolio.bean;

/**
 * A portfolio server item, filled from the reply by Gson: a holding of a simulated portfolio (its
 * stock's name and code, and its share of the portfolio).
 */
public class VPfHoldItem {
    private String stkName;
    private String stkMktCode;
    private String holdPos;

    public String getStkName() {
        return stkName;
    }

    public String getStkMktCode() {
        return stkMktCode;
    }

    public String getHoldPos() {
        return holdPos;
    }
}
