package com.elveza.service.portfolio.bean;

/**
 * A portfolio server item, filled from the reply by Gson: the adjustment of one stock on one day
 * (tzrq, yyyyMMdd) of a real portfolio, with the count (lshj), position (cwhj) and deal price
 * (cjjg) of its buys (_mr) and sells (_mc).
 */
public class CPfAdjustItem {
    private String tzrq;
    private String stkName;
    private String stkMktCode;
    private String fullcode;
    private String lshj_mr;
    private String lshj_mc;
    private String cwhj_mr;
    private String cwhj_mc;
    private String cjjg_mr;
    private String cjjg_mc;

    public String getTzrq() {
        return tzrq;
    }

    public String getStkName() {
        return stkName;
    }

    public String getStkMktCode() {
        return stkMktCode;
    }

    public String getFullcode() {
        return fullcode;
    }

    public String getLshj_mr() {
        return lshj_mr;
    }

    public String getLshj_mc() {
        return lshj_mc;
    }

    public String getCwhj_mr() {
        return cwhj_mr;
    }

    public String getCwhj_mc() {
        return cwhj_mc;
    }

    public String getCjjg_mr() {
        return cjjg_mr;
    }

    public String getCjjg_mc() {
        return cjjg_mc;
    }
}
