package com.elveza.service.portfolio.bean;

/**
 * One row of a virtual-portfolio ranking, filled by Gson. masterValue is the ranking type as text:
 * "164010" ranks by win rate, "164011" by max retrace.
 */
public class VPfRankItem {
    private String zjzh;
    private String zuheName;
    private String masterType;
    private String masterValue;
    private String ykRate;
    private String rateForApp;
    private String rateTitle;
    private String winPrecent;
    private String maxRetraceRate;

    public String getZjzh() {
        return zjzh;
    }

    public String getZuheName() {
        return zuheName;
    }

    public String getMasterType() {
        return masterType;
    }

    public String getMasterValue() {
        return masterValue;
    }

    public String getYkRate() {
        return ykRate;
    }

    public String getRateForApp() {
        return rateForApp;
    }

    public String getRateTitle() {
        return rateTitle;
    }

    public String getWinPrecent() {
        return winPrecent;
    }

    public String getMaxRetraceRate() {
        return maxRetraceRate;
    }
}
