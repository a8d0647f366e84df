package com.elveza.service.trade.bean;

import java.io.Serializable;

/**
 * One A-share holding as the position queries (303, 2000) answer it: code, name, shareholder
 * account and market (read as fields by the lists), and money type, quantity, available quantity,
 * cost price, latest price, market value, floating profit and its ratio (text, as sent).
 */
public class Position implements Serializable {
    public String mZqdm;
    public String mZqmc;
    public String mGddm;
    public String mMarket;
    private String moneyType;
    private String zqsl;
    private String kysl;
    private String cbjg;
    private String zxjg;
    private String zxsz;
    private String ljyk;
    private String ykbl;

    public String getMoneyType() {
        return moneyType;
    }

    public void setMoneyType(String moneyType) {
        this.moneyType = moneyType;
    }

    public String getZqsl() {
        return zqsl;
    }

    public void setZqsl(String zqsl) {
        this.zqsl = zqsl;
    }

    public String getKysl() {
        return kysl;
    }

    public void setKysl(String kysl) {
        this.kysl = kysl;
    }

    public String getCbjg() {
        return cbjg;
    }

    public void setCbjg(String cbjg) {
        this.cbjg = cbjg;
    }

    public String getZxjg() {
        return zxjg;
    }

    public void setZxjg(String zxjg) {
        this.zxjg = zxjg;
    }

    public String getZxsz() {
        return zxsz;
    }

    public void setZxsz(String zxsz) {
        this.zxsz = zxsz;
    }

    public String getLjyk() {
        return ljyk;
    }

    public void setLjyk(String ljyk) {
        this.ljyk = ljyk;
    }

    public String getYkbl() {
        return ykbl;
    }

    public void setYkbl(String ykbl) {
        this.ykbl = ykbl;
    }
}
