package com.elveza.service.portfolio.bean;

/**
 * One order of a virtual portfolio that can still be cancelled, filled by Gson: contract number
 * (wth), stock, buy or sell (mmflag), entrusted and dealt price and count, state and time.
 */
public class PfCancelableOrderItem {
    private String wth;
    private String code;
    private String name;
    private String mktAndCode;
    private String mmflag;
    private String wtjg;
    private String wtsl;
    private String cjjg;
    private String cjsl;
    private String ztflag;
    private String wtsj;

    public String getWth() {
        return wth;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getMktAndCode() {
        return mktAndCode;
    }

    public String getMmflag() {
        return mmflag;
    }

    public String getWtjg() {
        return wtjg;
    }

    public String getWtsl() {
        return wtsl;
    }

    public String getCjjg() {
        return cjjg;
    }

    public String getCjsl() {
        return cjsl;
    }

    public String getZtflag() {
        return ztflag;
    }

    public String getWtsj() {
        return wtsj;
    }
}
