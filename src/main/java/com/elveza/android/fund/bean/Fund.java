/*
 * Represents a fund identified by its code, with a name, type, type code and several optional
 * display fields. Getters that take a Context fill empty fields on first use and cache the result
 * in the object: the name and type come from FundUserManager and the code type from
 * StockQueryHelper. equals, hashCode and compareTo all use mFundCode, so Fund objects with the
 * same code match in sets, maps and sorting whatever their names. getmFundNameWithType builds a
 * display name by putting a type-specific prefix before the name.
 */
package com.elveza.android.fund.bean;

import android.content.Context;

import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.fundlist.cache.FundListCache;
import com.elveza.android.fund.util.stockquery.StockQueryHelper;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.io.Serializable;

public class Fund implements Serializable, Comparable {
    private static final long serialVersionUID = 5156473573187899109L;

    public static final String KEY = "fund";
    public static final String FUNDCODETAG = "fundcode";

    /**
     * Kinds of fund code; Undefined means getCodeType has not yet resolved a value.
     */
    public enum CodeType {
        Undefined,
        Normal,
        BackCode,
        QDT,
        RealSG
    }

    /**
     * Fund code that getmFundNameWithType always gives the default prefix, whatever its type.
     */
    public final static String SPECIALFUNDCODE = "511880";

    private String mFundName;
    private boolean mIsAdd = false;
    private String mFundCode;
    private String mFundType = "";
    private String mFundTypeCode;
    private String max = "";
    private String minSgInvested = "";
    private String periodType = "";
    private String period = "";
    private String coupon = "";

    /**
     * Starts as Undefined so that the first getCodeType(Context) call queries StockQueryHelper.
     */
    private CodeType eCodeType = CodeType.Undefined;

    private boolean ISHAVEREDPACKET;
    private int FCodeType;
    private String recentlyBrowsingTime;
    private boolean isDeleted;
    private String mPinyin;
    private String fullName; //全称
    private String syl;
    private String sylType;

    /**
     * Starts name, code, type and type code as empty strings rather than null.
     */
    public Fund() {
        mFundName = "";
        mFundCode = "";
        mFundType = "";
        mFundTypeCode = "";
        mIsAdd = false;
    }

    /**
     * Fields not set here keep their initializers: mFundType stays "" and mFundTypeCode stays
     * null.
     */
    public Fund(String fundName, String fundCode) {
        mFundName = fundName;
        mFundCode = fundCode;
        mIsAdd = false;
    }

    public Fund(String fundName, String fundCode, boolean isAdd) {
        mFundName = fundName;
        mFundCode = fundCode;
        mIsAdd = isAdd;
    }

    public Fund(String fundName, String fundCode, String fundType) {
        mFundName = fundName;
        mFundCode = fundCode;
        mFundType = fundType;
        mIsAdd = false;
    }

    public Fund(String fundName, String fundCode, String fundType, String fundTypeCode) {
        mFundName = fundName;
        mFundCode = fundCode;
        mFundType = fundType;
        mFundTypeCode = fundTypeCode;
        mIsAdd = false;
    }

    /**
     * 传入基金名称，基金code，基金类型，是否已添加
     */
    public Fund(String fundName, String fundCode, String fundType, boolean isAdd) {
        mFundName = fundName;
        mFundCode = fundCode;
        mFundType = fundType;
        mIsAdd = isAdd;
    }

    /**
     * The pinyin is stored in lower case; a null pinyin leaves mPinyin null.
     */
    public Fund(String fundName, String fundCode, String fundType, String fundTypeCode, String pinyin) {
        mFundName = fundName;
        mFundCode = fundCode;
        mFundType = fundType;
        mFundTypeCode = fundTypeCode;

        if (pinyin != null) {
            mPinyin = pinyin.toLowerCase();
        }
    }

    public int getFCodeType() {
        return FCodeType;
    }

    public void setFCodeType(int fCodeType) {
        FCodeType = fCodeType;
    }

    public boolean isISHAVEREDPACKET() {
        return ISHAVEREDPACKET;
    }

    public void setISHAVEREDPACKET(boolean ISHAVEREDPACKET) {
        this.ISHAVEREDPACKET = ISHAVEREDPACKET;
    }

    public boolean getDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getRecentlyBrowsingTime() {
        return recentlyBrowsingTime;
    }

    public void setRecentlyBrowsingTime(String recentlyBrowsingTime) {
        this.recentlyBrowsingTime = recentlyBrowsingTime;
    }

    public boolean getmIsAdd() {
        return mIsAdd;
    }

    public void setmIsAdd(boolean isAdd) {
        mIsAdd = isAdd;
    }

    public String getmFundTypeCode() {
        return mFundTypeCode;
    }

    /**
     * getmFundType(context) may load and cache the type on its first call. Example: a type equal
     * to secondType with the name "ABC" gives secondPrefix + "ABC"; a type matching none of the
     * five gives defaultPrefix.
     */
    public String getmFundNameWithType(Context context) {
        String fundType = "";
        if (getmFundType(context).equals(FundConst.FundTypeNames.firstType)) {
            fundType = FundConst.FundTypeNames.firstPrefix;
        } else if (getmFundType(context).equals(FundConst.FundTypeNames.secondType)) {
            fundType = FundConst.FundTypeNames.secondPrefix;
        } else if (getmFundType(context).equals(FundConst.FundTypeNames.thirdType)) {
            fundType = FundConst.FundTypeNames.thirdPrefix;
        } else if (getmFundType(context).equals(FundConst.FundTypeNames.fourthType)) {
            fundType = FundConst.FundTypeNames.fourthPrefix;
        } else if (getmFundType(context).equals(FundConst.FundTypeNames.fifthType)) {
            fundType = FundConst.FundTypeNames.fifthPrefix;
        } else {
            fundType = FundConst.FundTypeNames.defaultPrefix;
        }
        // 特殊代码使用默认前缀
        if (mFundCode.equals(SPECIALFUNDCODE)) {
            fundType = FundConst.FundTypeNames.defaultPrefix;
        }
        // Uses mFundName directly, so a name not yet loaded through getmFundName(Context) is not
        // looked up here.
        return fundType + this.mFundName;
    }

    public void setmFundName(String mFundName) {
        this.mFundName = mFundName;
    }

    public String getmFundName() {
        return mFundName;
    }

    /**
     * When the name is empty, looks it up through FundUserManager by code and keeps the result; if
     * the name is still empty, returns "".
     */
    public String getmFundName(Context context) {
        if (DisplayFormatUtil.isEmptyValue(mFundName)) {
            mFundName = FundUserManager.getFundName(context, mFundCode);
        }
        if (DisplayFormatUtil.isEmptyValue(mFundName)) {
            return "";
        }
        return mFundName;
    }

    public String getmFundCode() {
        return mFundCode;
    }

    public void setmFundCode(String mFundCode) {
        this.mFundCode = mFundCode;
    }

    /**
     * Fills the type the same way through getmDetailFundType and caches it; returns "" when
     * nothing is found.
     */
    public String getmFundType(Context context) {
        if (DisplayFormatUtil.isEmptyValue(mFundType)) {
            mFundType = getmDetailFundType(context);
        }
        if (DisplayFormatUtil.isEmptyValue(mFundType)) {
            return "";
        }
        return mFundType;
    }

    public String getFundTypeString() {
        return mFundType;
    }

    public void setFundTypeString(String fundType) {
        this.mFundType = fundType;
    }

    /**
     * Returns false for an empty code; otherwise asks the FundListCache singleton whether it holds
     * this code as an xjb code.
     */
    public boolean isHQBFund(Context context) {
        if (!DisplayFormatUtil.isEmptyValue(mFundCode)) {
            return FundListCache.getInstance(context).containsXjbCode(mFundCode);
        }
        return false;
    }

    public String getmDetailFundType(Context context) {
        return FundUserManager.getFundType(context, mFundCode);
    }

    public void setmFundType(String mFundType) {
        this.mFundType = mFundType;
    }

    /**
     * Fills the type code from FundUserManager when it is empty and caches it. Unlike the name and
     * type getters, this one returns the looked-up value unchanged, even if it is empty.
     */
    public String getmFundTypeCode(Context context) {
        if (DisplayFormatUtil.isEmptyValue(mFundTypeCode)) {
            mFundTypeCode = FundUserManager.getFundTypeCode(context, mFundCode);
        }
        return mFundTypeCode;
    }

    public void setmFundTypeCode(String mFundTypeCode) {
        this.mFundTypeCode = mFundTypeCode;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public String getMinSgInvested() {
        return minSgInvested;
    }

    public void setMinSgInvested(String minSgInvested) {
        this.minSgInvested = minSgInvested;
    }

    /**
     * Equality depends only on the code; a Fund whose code is null equals no object, not even
     * itself.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Fund) {
            Fund oFund = (Fund) o;
            return mFundCode != null && mFundCode.equals(oFund.mFundCode);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return mFundCode.hashCode();
    }

    @Override
    public String toString() {
        return "Fund{" + "mFundName='" + mFundName + '\'' + ", mIsAdd=" + mIsAdd + ", mFundCode='" + mFundCode + '\''
                + ", mFundType='" + mFundType + '\'' + ", mFundTypeCode='" + mFundTypeCode + '\'' + ", max='" + max
                + '\'' + ", minSgInvested='" + minSgInvested + '\'' + '}';
    }

    /**
     * Orders funds by comparing their code strings lexicographically; any argument that is not a
     * Fund compares as 0.
     */
    @Override
    public int compareTo(Object another) {
        if (another instanceof Fund) {
            Fund oFund = (Fund) another;
            return this.getmFundCode().compareTo((oFund).getmFundCode());
        }
        return 0;
    }

    public String getPinyin() {
        return mPinyin;
    }

    /**
     * A null argument is ignored and the previous pinyin is kept; any other value is stored in
     * lower case.
     */
    public void setPinyin(String mPinyin) {
        if (mPinyin != null) {
            this.mPinyin = mPinyin.toLowerCase();
        }
    }

    public String getPeriodType() {
        return periodType;
    }

    public void setPeriodType(String periodType) {
        this.periodType = periodType;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setCodeType(CodeType eCode) {
        eCodeType = eCode;
    }

    /**
     * Caches the looked-up code type; if the lookup itself returns Undefined, the next call
     * queries again.
     */
    public CodeType getCodeType(Context context) {
        if (eCodeType == CodeType.Undefined) {
            eCodeType = StockQueryHelper.getInstance(context).getCodeType(mFundCode);
        }
        return eCodeType;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getSyl() {
        return syl;
    }

    public void setSyl(String syl) {
        this.syl = syl;
    }

    public String getSylType() {
        return sylType;
    }

    public void setSylType(String sylType) {
        this.sylType = sylType;
    }

    /** Whether this fund is a closed-end fund (its type reads 封闭式). */
    public boolean JudgeIfIsCloseEndFund(android.content.Context context) {
        return com.elveza.android.fund.FundApp.FUND_TYPENAME_CLOSEENDFUND.equals(getmFundType(context));
    }
}
