/*
 * Serializable holder for one hot-bar entry. It pairs FCode, SHORTNAME and a trend image URL with
 * values kept as strings (DWJZ, RZDF, FSRQ, FavoriteCount, PostCount), two int fields and a
 * following flag. Getters and setters read and write the fields directly, with no checks or
 * parsing.
 */
package com.elveza.android.fund.fundbar.bean;

import java.io.Serializable;

public class FundBarHotBarBean implements Serializable {
    /**
     * DWJZ, RZDF and the counts are stored as strings. Any formatting or arithmetic is left to
     * callers, and nothing here can fail on a badly formed number.
     */
    private String DWJZ;
    private String FCode;
    private String FCodeTrendImgUrl;
    private String FSRQ;
    private String FavoriteCount;
    /**
     * IsFund and IsImgShowFCode are ints, not booleans, and stay 0 when unset.
     */
    private int IsFund;
    private int IsImgShowFCode;
    private String PostCount;
    private String RZDF;
    private String SHORTNAME;
    private boolean UserIsFollowing;

    @Override
    public String toString() {
        // Prints nine of the eleven fields and leaves out IsFund and UserIsFollowing. Null fields
        // print as the word null.
        return "FundBarHotBarBean{FCode='" + this.FCode + '\'' + ", FCodeTrendImgUrl='" + this.FCodeTrendImgUrl + '\'' + ", SHORTNAME='" + this.SHORTNAME + '\'' + ", FSRQ=" + this.FSRQ + ", DWJZ='" + this.DWJZ + '\'' + ", RZDF='" + this.RZDF + '\'' + ", FavoriteCount='" + this.FavoriteCount + '\'' + ", PostCount=" + this.PostCount + ", IsImgShowFCode=" + this.IsImgShowFCode + '}';
    }

    public int getIsFund() {
        return this.IsFund;
    }

    public void setIsFund(int isFund) {
        this.IsFund = isFund;
    }

    public int getIsImgShowFCode() {
        return this.IsImgShowFCode;
    }

    public void setIsImgShowFCode(int IsImgShowFCode) {
        this.IsImgShowFCode = IsImgShowFCode;
    }

    public String getFCode() {
        return this.FCode;
    }

    public void setFCode(String FCode) {
        this.FCode = FCode;
    }

    public String getFCodeTrendImgUrl() {
        return this.FCodeTrendImgUrl;
    }

    public void setFCodeTrendImgUrl(String FCodeTrendImgUrl) {
        this.FCodeTrendImgUrl = FCodeTrendImgUrl;
    }

    public String getSHORTNAME() {
        return this.SHORTNAME;
    }

    public void setSHORTNAME(String SHORTNAME) {
        this.SHORTNAME = SHORTNAME;
    }

    public String getFSRQ() {
        return this.FSRQ;
    }

    public void setFSRQ(String FSRQ) {
        this.FSRQ = FSRQ;
    }

    public String getDWJZ() {
        return this.DWJZ;
    }

    public void setDWJZ(String DWJZ) {
        this.DWJZ = DWJZ;
    }

    public String getRZDF() {
        return this.RZDF;
    }

    public void setRZDF(String RZDF) {
        this.RZDF = RZDF;
    }

    public String getFavoriteCount() {
        return this.FavoriteCount;
    }

    public void setFavoriteCount(String favoriteCount) {
        this.FavoriteCount = favoriteCount;
    }

    public String getPostCount() {
        return this.PostCount;
    }

    public void setPostCount(String postCount) {
        this.PostCount = postCount;
    }

    public boolean isUserIsFollowing() {
        return this.UserIsFollowing;
    }

    public void setUserIsFollowing(boolean userIsFollowing) {
        this.UserIsFollowing = userIsFollowing;
    }
}
