package com.elveza.service.portfolio.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A portfolio server item, filled from the reply by Gson: one deal of today (the keys of the
 * today-trade rows).
 */
public class PfTodayDealItem {
    @SerializedName("__code")
    private String code;
    @SerializedName("__name")
    private String name;
    private String fullcode;
    private String mmbz;
    private String cjjg;
    private String cjsl;
    private String cjsj;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getFullcode() {
        return fullcode;
    }

    public String getMmbz() {
        return mmbz;
    }

    public String getCjjg() {
        return cjjg;
    }

    public String getCjsl() {
        return cjsl;
    }

    public String getCjsj() {
        return cjsj;
    }
}
