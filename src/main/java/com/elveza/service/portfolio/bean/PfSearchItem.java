package com.elveza.service.portfolio.bean;

/**
 * One portfolio found by a search, filled by Gson: its account, name and profit rate.
 */
public class PfSearchItem {
    private String zjzh;
    private String zuheName;
    private String ykRate;

    public String getZjzh() {
        return zjzh;
    }

    public String getZuheName() {
        return zuheName;
    }

    public String getYkRate() {
        return ykRate;
    }
}
