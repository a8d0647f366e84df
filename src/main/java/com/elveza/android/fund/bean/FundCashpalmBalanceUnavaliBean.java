/*
 * Serializable record of one fund amount that cannot be used, holding the fund's code and name,
 * the volume as text and as a double, a type and a description, plus a title and two colour
 * strings for display. The accessors pass values through unchanged, and no field is derived from
 * another.
 */
package com.elveza.android.fund.bean;

import java.io.Serializable;

public class FundCashpalmBalanceUnavaliBean implements Serializable {
    private String FundCode;
    private String FundName;
    /**
     * Vol and VolD are stored independently: setting one never updates the other, so callers must
     * keep the text and numeric volume in step themselves.
     */
    private String Vol;
    private double VolD;
    private String Type;
    private String Desc;

    private String Title;
    /**
     * FontColor and BgColor are kept as raw text; nothing here parses or checks them as colours.
     */
    private String FontColor;
    private String BgColor;

    public String getFundCode() {
        return FundCode;
    }

    public void setFundCode(String fundCode) {
        this.FundCode = fundCode;
    }

    public String getFundName() {
        return FundName;
    }

    public void setFundName(String fundName) {
        this.FundName = fundName;
    }

    public String getVol() {
        return Vol;
    }

    public void setVol(String vol) {
        this.Vol = vol;
    }

    public double getVolD() {
        return VolD;
    }

    public void setVolD(double volD) {
        this.VolD = volD;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        this.Type = type;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        this.Desc = desc;
    }

    @Override
    public String toString() {
        // Lists only the first six fields, leaving out Title, FontColor and BgColor, and wraps the
        // numeric VolD in quotes like the string fields, so 1.5 prints as VolD='1.5'.
        return "FundCashpalmBalanceUnavaliBean{" +
                "FundCode='" + FundCode + '\'' +
                ", FundName='" + FundName + '\'' +
                ", Vol='" + Vol + '\'' +
                ", VolD='" + VolD + '\'' +
                ", Type='" + Type + '\'' +
                ", Desc='" + Desc + '\'' +
                '}';
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getFontColor() {
        return FontColor;
    }

    public void setFontColor(String fontColor) {
        this.FontColor = fontColor;
    }

    public String getBgColor() {
        return BgColor;
    }

    public void setBgColor(String bgColor) {
        this.BgColor = bgColor;
    }
}
