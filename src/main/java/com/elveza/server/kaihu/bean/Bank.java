package com.elveza.server.kaihu.bean;

/**
 * A bank for the third-party depository: name, code, logo, tip text, whether it asks for the
 * bank password (isPwd 1) and its condition flag.
 */
public class Bank implements Comparable<Bank> {
    private String bankName;
    private String bankCode;
    private String imgUrl;
    private String signInfo;
    private String bref;
    private int isPwd;
    private int CONDITIONFLAG;
    private boolean recommended;

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setSignInfo(String signInfo) {
        this.signInfo = signInfo;
    }

    public String getBref() {
        return bref;
    }

    public int getIsPwd() {
        return isPwd;
    }

    public int getCONDITIONFLAG() {
        return CONDITIONFLAG;
    }

    public boolean isRecommended() {
        return recommended;
    }

    /** Recommended banks come first; the others keep their order (the sort is stable). */
    @Override
    public int compareTo(Bank other) {
        return (other.recommended ? 1 : 0) - (recommended ? 1 : 0);
    }
}
