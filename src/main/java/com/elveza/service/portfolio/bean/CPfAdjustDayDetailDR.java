package com.elveza.service.portfolio.bean;

import com.elveza.service.portfolio.bean.base.PfDR;

/**
 * The holdings after one adjustment of a real portfolio, with the adjusted stock: its name, market
 * code and full code, and the adjustment's date (tzrq).
 */
public class CPfAdjustDayDetailDR<T> extends PfDR<T> {
    private String stkName;
    private String stkMktCode;
    private String fullcode;
    private String tzrq;

    public String getStkName() {
        return stkName;
    }

    public String getStkMktCode() {
        return stkMktCode;
    }

    public String getFullcode() {
        return fullcode;
    }

    public String getTzrq() {
        return tzrq;
    }
}
