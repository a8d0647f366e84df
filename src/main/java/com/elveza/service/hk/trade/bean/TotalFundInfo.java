/*
 * Holds the account-wide fund totals row as Gson parses it: eighteen String fields read by
 * reflection from the annotated keys, with no m prefix on the Java names and plain getX/setX
 * accessors. A key missing from the reply leaves its field null, and every value arrives as text.
 * A caller doing arithmetic must therefore handle null or non-numeric text first, since
 * Double.parseDouble throws on either. The accessors only get and set.
 */
package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The HK/US account's fund totals: total assets, market values, holding and today's profits (all, HK and US), debt, position ratio, withdrawable HKD/USD, buying power, risk ratio and its level. Parsed by Gson; each SerializedName is the JSON key.
 */
public class TotalFundInfo implements Serializable {
    /**
     * Ccyk, Drckyk and Zqsz each have Gg- and Mg-prefixed counterparts (Ggccyk/Mgccyk,
     * Ggdrckyk/Mgdrckyk, Ggzqsz/Mgzqsz). The bean does no summing, so any relation between a total
     * and its two parts comes only from the server.
     */
    @SerializedName("Ccyk")
    private String ccyk;
    @SerializedName("Cw")
    private String cw;
    @SerializedName("Drckyk")
    private String drckyk;
    @SerializedName("Dysz")
    private String dysz;
    /**
     * Fxxs and Fxxswz are separate keys, and this code does not derive one from the other.
     */
    @SerializedName("Fxxs")
    private String fxxs;
    @SerializedName("Fxxswz")
    private String fxxswz;
    @SerializedName("Fz")
    private String fz;
    @SerializedName("Ggccyk")
    private String ggccyk;
    @SerializedName("Ggdrckyk")
    private String ggdrckyk;
    @SerializedName("Ggzqsz")
    private String ggzqsz;
    /**
     * Kqgb and Kqmy are read independently, and nothing here converts between them.
     */
    @SerializedName("Kqgb")
    private String kqgb;
    @SerializedName("Kqmy")
    private String kqmy;
    /**
     * Kygml uses the same key as UsableMoneyResult.kygml, so both beans receive the server's value
     * for that key in the same text form.
     */
    @SerializedName("Kygml")
    private String kygml;
    @SerializedName("Mgccyk")
    private String mgccyk;
    @SerializedName("Mgdrckyk")
    private String mgdrckyk;
    @SerializedName("Mgzqsz")
    private String mgzqsz;
    @SerializedName("Zqsz")
    private String zqsz;
    @SerializedName("Zzc")
    private String zzc;

    /**
     * Getters return the stored string as is, including null, or an empty string when the server
     * sends one.
     */
    public String getCcyk() {
        return ccyk;
    }

    public void setCcyk(String ccyk) {
        this.ccyk = ccyk;
    }

    public String getCw() {
        return cw;
    }

    public void setCw(String cw) {
        this.cw = cw;
    }

    public String getDrckyk() {
        return drckyk;
    }

    public void setDrckyk(String drckyk) {
        this.drckyk = drckyk;
    }

    public String getDysz() {
        return dysz;
    }

    public void setDysz(String dysz) {
        this.dysz = dysz;
    }

    public String getFxxs() {
        return fxxs;
    }

    public void setFxxs(String fxxs) {
        this.fxxs = fxxs;
    }

    public String getFxxswz() {
        return fxxswz;
    }

    public void setFxxswz(String fxxswz) {
        this.fxxswz = fxxswz;
    }

    public String getFz() {
        return fz;
    }

    public void setFz(String fz) {
        this.fz = fz;
    }

    public String getGgccyk() {
        return ggccyk;
    }

    public void setGgccyk(String ggccyk) {
        this.ggccyk = ggccyk;
    }

    public String getGgdrckyk() {
        return ggdrckyk;
    }

    public void setGgdrckyk(String ggdrckyk) {
        this.ggdrckyk = ggdrckyk;
    }

    public String getGgzqsz() {
        return ggzqsz;
    }

    public void setGgzqsz(String ggzqsz) {
        this.ggzqsz = ggzqsz;
    }

    public String getKqgb() {
        return kqgb;
    }

    public void setKqgb(String kqgb) {
        this.kqgb = kqgb;
    }

    public String getKqmy() {
        return kqmy;
    }

    public void setKqmy(String kqmy) {
        this.kqmy = kqmy;
    }

    public String getKygml() {
        return kygml;
    }

    public void setKygml(String kygml) {
        this.kygml = kygml;
    }

    public String getMgccyk() {
        return mgccyk;
    }

    public void setMgccyk(String mgccyk) {
        this.mgccyk = mgccyk;
    }

    public String getMgdrckyk() {
        return mgdrckyk;
    }

    public void setMgdrckyk(String mgdrckyk) {
        this.mgdrckyk = mgdrckyk;
    }

    public String getMgzqsz() {
        return mgzqsz;
    }

    public void setMgzqsz(String mgzqsz) {
        this.mgzqsz = mgzqsz;
    }

    public String getZqsz() {
        return zqsz;
    }

    public void setZqsz(String zqsz) {
        this.zqsz = zqsz;
    }

    public String getZzc() {
        return zzc;
    }

    public void setZzc(String zzc) {
        this.zzc = zzc;
    }
}
