package com.elveza.service.trade.bean;

import java.io.Serializable;

/**
 * A bank account bound to a trade account for 银证转账, as the bank query (405) answers it: bank
 * code (yhdm), bank name (yhmc), card number (yhzh) and money type (bz).
 */
public class Bank implements Serializable {
    private String yhdm;
    private String yhmc;
    private String yhzh;
    private String bz;

    public String getYhdm() {
        return yhdm;
    }

    public void setYhdm(String yhdm) {
        this.yhdm = yhdm;
    }

    public String getYhmc() {
        return yhmc;
    }

    public void setYhmc(String yhmc) {
        this.yhmc = yhmc;
    }

    public String getYhzh() {
        return yhzh;
    }

    public void setYhzh(String yhzh) {
        this.yhzh = yhzh;
    }

    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }
}
