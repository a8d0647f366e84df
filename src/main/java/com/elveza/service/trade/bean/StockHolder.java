package com.elveza.service.trade.bean;

import java.io.Serializable;

/**
 * One shareholder account (股东账户) of a trade user: its code (gddm), market, currency,
 * rights (khqx), serial number (gdxh) and the cursor (dwc) the server pages by.
 */
public class StockHolder implements Serializable {
    private String gddm;
    private String market;
    private String khqx;
    private String gdxh;
    private String dwc;
    private String moneyType;

    public String getGddm() {
        return gddm;
    }

    public void setGddm(String gddm) {
        this.gddm = gddm;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public String getKhqx() {
        return khqx;
    }

    public void setKhqx(String khqx) {
        this.khqx = khqx;
    }

    public String getGdxh() {
        return gdxh;
    }

    public void setGdxh(String gdxh) {
        this.gdxh = gdxh;
    }

    public String getDwc() {
        return dwc;
    }

    public void setDwc(String dwc) {
        this.dwc = dwc;
    }

    public String getMoneyType() {
        return moneyType;
    }

    public void setMoneyType(String moneyType) {
        this.moneyType = moneyType;
    }
}
