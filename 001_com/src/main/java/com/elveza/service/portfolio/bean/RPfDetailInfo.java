package com.elveza.service.portfolio.bean;

/**
 * A portfolio server item, filled from the reply by Gson.
 */
public class RPfDetailInfo {
    private String zjzh;
    private String zuheName;
    private String ykRate;
    /** the net value */
    private String JZ;
    /** the day's profit rate */
    private String ykRateDay;

    public String getZjzh() {
        return zjzh;
    }

    public String getZuheName() {
        return zuheName;
    }

    public String getYkRate() {
        return ykRate;
    }

    public String getJZ() {
        return JZ;
    }

    public String getYkRateDay() {
        return ykRateDay;
    }
}
