package com.elveza.android.fund.bean;

import android.content.Context;

import java.io.Serializable;

public class FundBean implements Serializable {
    /** Marked while the fund is in the user's self-selected list. */
    public boolean isSelected;
    private String code;
    private String date;
    private boolean favorite;
    private String name;
    private String fundType;
    private String detail;
    private String type;
    private String fundCode;
    private String fundName;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFundCode() {
        return fundCode;
    }

    public void setFundCode(String fundCode) {
        this.fundCode = fundCode;
    }

    /** The fund's name as a fund list names it (fundName), else the name it was made with. */
    public String getFundName() {
        return fundName != null ? fundName : name;
    }

    public FundBean() {
    }

    public FundBean(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public FundBean(String name, String code, String type) {
        this(name, code);
        this.type = type;
    }

    /** The name, or the code where no name is known. */
    public String getName(Context context) {
        return name == null || name.length() == 0 ? code : name;
    }

    public String getFundType(Context context) {
        return fundType != null ? fundType : (type == null ? "" : type);
    }

    public void setFundType(String fundType) {
        this.fundType = fundType;
    }

    /** A fund can be shown when it has a code; guba bars ("Guba" codes) count too. */
    public boolean isAvailable(Context context) {
        return code != null && code.length() > 0;
    }

    /** Guba bars have no net-value page, so they open on the trend first. */
    public boolean isTrendFirst(Context context) {
        return code != null && code.startsWith("Guba");
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /** One fund is one code: beans with the same code stand for the same fund. */
    @Override
    public boolean equals(Object other) {
        return other instanceof FundBean && code != null && code.equals(((FundBean) other).code);
    }

    @Override
    public int hashCode() {
        return code == null ? 0 : code.hashCode();
    }
}
