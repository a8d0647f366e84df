/*
 * Holds one fund's dividend-method data: the fund, the current method, whether the method can be
 * cancelled and whether a change is still pending with its dates. The JSON constructor fills most
 * fields, setTips fills the three tip fields from a separate JSON object, and the setters allow
 * building by hand. The bean travels between Android components as a Parcelable, so writeToParcel
 * and CREATOR.readFromParcel must handle the fields in exactly the same order.
 */
package com.elveza.android.fund.fundtrade.util;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class DividendBean implements Parcelable {

    private String fundCode;
    private String fundName;

    private String dividendId;
    private int dividendMethod;
    private String dividendMethodName;

    private String profitInvestTips;
    private String cashProfitTips;
    private String workDay;

    /**
     * Both flags default to false, so an instance made with the empty constructor reports no
     * cancel and no pending change.
     */
    private boolean isHasCancel = false;
    private boolean isOnWay = false;

    private String OnWayApplyDate;
    private String OnWayConfirmDate;

    /**
     * The JSON carries this as a number and the constructor maps it to a boolean; the parcel
     * stores it as an int, 1 or 0.
     */
    private boolean hasZhShare = false;

    public boolean isHasZhShare() {
        return hasZhShare;
    }

    public void setHasZhShare(boolean hasZhShare) {
        this.hasZhShare = hasZhShare;
    }

    public void setFundCode(String fundCode) {
        this.fundCode = fundCode;
    }

    public void setFundName(String fundName) {
        this.fundName = fundName;
    }

    public void setDividendId(String dividendId) {
        this.dividendId = dividendId;
    }

    public void setDividendMethod(int dividendMethod) {
        this.dividendMethod = dividendMethod;
    }

    public void setDividendMethodName(String dividendMethodName) {
        this.dividendMethodName = dividendMethodName;
    }

    public void setProfitInvestTips(String profitInvestTips) {
        this.profitInvestTips = profitInvestTips;
    }

    public void setCashProfitTips(String cashProfitTips) {
        this.cashProfitTips = cashProfitTips;
    }

    public void setWorkDay(String workDay) {
        this.workDay = workDay;
    }

    public void setHasCancel(boolean isHasCancel) {
        this.isHasCancel = isHasCancel;
    }

    public void setOnWay(boolean isOnWay) {
        this.isOnWay = isOnWay;
    }

    public void setOnWayApplyDate(String applyDate) {
        this.OnWayApplyDate = applyDate;
    }

    public void setOnWayConfirmDate(String confirmDate) {
        this.OnWayConfirmDate = confirmDate;
    }

    /**
     * Only the three tip fields are touched. JSONObject.optString returns an empty string for a
     * missing key, so a response without "WorkDay" leaves workDay as "" and not null.
     */
    public void setTips(JSONObject json) {
        this.profitInvestTips = json.optString("ProfitInvestTips");
        this.cashProfitTips = json.optString("CashProfitTips");
        this.workDay = json.optString("WorkDay");
    }

    public DividendBean() {
    }

    /**
     * The tip fields are not read here and stay null until setTips runs. A missing DividendMethod
     * gives 0, a missing string gives "", and missing flags give false.
     */
    public DividendBean(JSONObject json) {
        this.fundCode = json.optString("FundCode", "");
        this.fundName = json.optString("FundName", "");
        this.dividendId = json.optString("DividendId", "");
        this.dividendMethod = json.optInt("DividendMethod");
        this.dividendMethodName = json.optString("DividendMethodName");
        this.isHasCancel = json.optBoolean("IsHasCancel", false);
        this.isOnWay = json.optBoolean("IsOnWay", false);
        this.OnWayApplyDate = json.optString("OnWayApplyDate", "");
        this.OnWayConfirmDate = json.optString("OnWayConfirmDate", "");
        // Any non-zero value counts as true: 1 and 2 both give true, and 0 or a missing key gives
        // false.
        this.hasZhShare = json.optInt("HasZhShare", 0) != 0;
    }

    public String getFundCode() {
        return fundCode;
    }

    public String getFundName() {
        return fundName;
    }

    public String getDividendId() {
        return dividendId;
    }

    public int getDividendMethod() {
        return dividendMethod;
    }

    public String getProfitInvestTips() {
        return profitInvestTips;
    }

    public String getCashProfitTips() {
        return cashProfitTips;
    }

    public String getWorkDay() {
        return workDay;
    }

    public String getDividendMethodName() {
        return dividendMethodName;
    }

    public boolean isHasCancel() {
        return isHasCancel;
    }

    public boolean isOnWay() {
        return isOnWay;
    }

    public String getOnWayConfirmDate() {
        return OnWayConfirmDate;
    }

    public String getOnWayApplyDate() {
        return OnWayApplyDate;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fundCode);
        dest.writeString(fundName);
        dest.writeString(dividendId);
        dest.writeInt(dividendMethod);
        dest.writeString(dividendMethodName);
        dest.writeString(profitInvestTips);
        dest.writeString(cashProfitTips);
        dest.writeString(workDay);
        // The two flags go out as one boolean array. Parcel writes the length first, and
        // readBooleanArray needs a two-element array on the read side or it throws.
        boolean[] boolArr = {isHasCancel, isOnWay};
        dest.writeBooleanArray(boolArr);
        dest.writeString(OnWayApplyDate);
        dest.writeString(OnWayConfirmDate);
        dest.writeInt(hasZhShare ? 1 : 0);
    }

    /**
     * Raw Creator type: createFromParcel and newArray return Object and forward to the typed
     * helpers below.
     */
    public static final Creator<DividendBean> CREATOR = new Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public Object[] newArray(int size) {
            return createBeanArray(size);
        }

        // Reads fields in the same order writeToParcel wrote them. Any reordering on either side
        // shifts every later value into the wrong field.
        public DividendBean readFromParcel(Parcel source) {
            DividendBean bean = new DividendBean();
            bean.fundCode = source.readString();
            bean.fundName = source.readString();
            bean.dividendId = source.readString();
            bean.dividendMethod = source.readInt();
            bean.dividendMethodName = source.readString();
            bean.profitInvestTips = source.readString();
            bean.cashProfitTips = source.readString();
            bean.workDay = source.readString();
            boolean[] boolArr = new boolean[2];
            source.readBooleanArray(boolArr);
            bean.isHasCancel = boolArr[0];
            bean.isOnWay = boolArr[1];
            bean.OnWayApplyDate = source.readString();
            bean.OnWayConfirmDate = source.readString();
            bean.hasZhShare = source.readInt() != 0;
            return bean;
        }

        public DividendBean[] createBeanArray(int size) {
            return new DividendBean[size];
        }
    };

    @Override
    public String toString() {
        // Pipe-joined summary of five fields, for example "code|name|methodName|false|true". Tips
        // and dates are left out.
        return fundCode + "|" + fundName + "|" + dividendMethodName + "|" + isHasCancel + "|" + isOnWay;
    }
}
