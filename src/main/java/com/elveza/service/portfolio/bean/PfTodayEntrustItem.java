/*
 * Holds one of today's orders as Gson fills it from a reply; every field stays raw text, and only
 * canCancel and ztflag can be changed after parsing, through their setters.
 */
package com.elveza.service.portfolio.bean;

/**
 * One of today's orders of a virtual portfolio, filled by Gson, as PfCancelableOrderItem plus
 * canCancel ("1" while it can still be cancelled).
 */
public class PfTodayEntrustItem {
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
    private String canCancel;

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

    /**
     * True only for the exact text "1"; null, "0", "true" or " 1" all give false.
     */
    public boolean getCanCancel() {
        return "1".equals(canCancel);
    }

    /**
     * Stores the raw text unchecked, so a caller must pass "1" for getCanCancel to turn true.
     */
    public void setCanCancel(String canCancel) {
        this.canCancel = canCancel;
    }

    /**
     * Overwrites the state text Gson read from the reply.
     */
    public void setZtflag(String ztflag) {
        this.ztflag = ztflag;
    }
}
