package com.elveza.service.trade.bean;

import java.io.Serializable;

/**
 * One row of the 银证日对账 (bank-securities transfer journal) as the journal query (2011) answers
 * it: date (fsrq, yyyyMMdd) and time (fssj, HHmmss) of the transfer, the amount (fsje), the fund
 * balance after it (zjye), the business name (ywmc), the clearing note (qsrq) and the row's
 * position (dwc), where the next page starts.
 */
public class BankDayAccount implements Serializable {
    private String fsrq;
    private String fssj;
    private String fsje;
    private String zjye;
    private String ywmc;
    private String qsrq;
    private int dwc;

    public String getFsrq() {
        return fsrq;
    }

    public void setFsrq(String fsrq) {
        this.fsrq = fsrq;
    }

    public String getFssj() {
        return fssj;
    }

    public void setFssj(String fssj) {
        this.fssj = fssj;
    }

    public String getFsje() {
        return fsje;
    }

    public void setFsje(String fsje) {
        this.fsje = fsje;
    }

    public String getZjye() {
        return zjye;
    }

    public void setZjye(String zjye) {
        this.zjye = zjye;
    }

    public String getYwmc() {
        return ywmc;
    }

    public void setYwmc(String ywmc) {
        this.ywmc = ywmc;
    }

    public String getQsrq() {
        return qsrq;
    }

    public void setQsrq(String qsrq) {
        this.qsrq = qsrq;
    }

    public int getDwc() {
        return dwc;
    }

    public void setDwc(int dwc) {
        this.dwc = dwc;
    }
}
