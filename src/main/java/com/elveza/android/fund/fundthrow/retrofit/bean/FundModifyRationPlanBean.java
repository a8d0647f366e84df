/*
 * Holds the data that RationPlanApi.modifyRationPlan returns inside BaseTradeBean. Its fields are
 * the same as those of the add-plan bean: times, fund, period and amount labels, texts, next work
 * date, related bank, and pay state with its tip. Each accessor only reads or overwrites its field
 * with no validation, so every String field may be null.
 */
package com.elveza.android.fund.fundthrow.retrofit.bean;

import java.io.Serializable;

/**
 * Implements Serializable; all fields are String, int or boolean, so no extra serialization
 * handling is needed for an instance.
 */
public class FundModifyRationPlanBean implements Serializable {
    private String OpenTime;
    private String ApplyTime;
    private String ApplyWorkDay;
    /**
     * Starts as false; the accessor pair isIsTodayApply and setIsTodayApply maps to a bean
     * property named isTodayApply.
     */
    private boolean IsTodayApply;
    private String FundName;
    private String PeriodTypeName;
    private String PeriodName;
    /**
     * A String, so an amount such as a decimal value is carried exactly as received and is never
     * converted here.
     */
    private String AmountOrVol;
    private String Remark;
    private String Description;
    private String RationReminder;
    private String NextWorkDate;
    private String ReletiveBank;
    /**
     * A primitive int defaulting to 0, so an unset state cannot be told apart from a state sent as
     * 0.
     */
    private int PayState;
    /**
     * Null until filled, like every String field in this class.
     */
    private String PayStateTip;

    public String getOpenTime() {
        return OpenTime;
    }

    public void setOpenTime(String openTime) {
        OpenTime = openTime;
    }

    public String getApplyTime() {
        return ApplyTime;
    }

    public void setApplyTime(String applyTime) {
        ApplyTime = applyTime;
    }

    public String getApplyWorkDay() {
        return ApplyWorkDay;
    }

    public void setApplyWorkDay(String applyWorkDay) {
        ApplyWorkDay = applyWorkDay;
    }

    public boolean isIsTodayApply() {
        return IsTodayApply;
    }

    public void setIsTodayApply(boolean isTodayApply) {
        IsTodayApply = isTodayApply;
    }

    public String getFundName() {
        return FundName;
    }

    public void setFundName(String fundName) {
        FundName = fundName;
    }

    public String getPeriodTypeName() {
        return PeriodTypeName;
    }

    public void setPeriodTypeName(String periodTypeName) {
        PeriodTypeName = periodTypeName;
    }

    public String getPeriodName() {
        return PeriodName;
    }

    public void setPeriodName(String periodName) {
        PeriodName = periodName;
    }

    public String getAmountOrVol() {
        return AmountOrVol;
    }

    public void setAmountOrVol(String amountOrVol) {
        AmountOrVol = amountOrVol;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getRationReminder() {
        return RationReminder;
    }

    public void setRationReminder(String rationReminder) {
        RationReminder = rationReminder;
    }

    public String getNextWorkDate() {
        return NextWorkDate;
    }

    public void setNextWorkDate(String nextWorkDate) {
        NextWorkDate = nextWorkDate;
    }

    public String getReletiveBank() {
        return ReletiveBank;
    }

    public void setReletiveBank(String reletiveBank) {
        ReletiveBank = reletiveBank;
    }

    public int getPayState() {
        return PayState;
    }

    /**
     * Overwrites the state code with no range check.
     */
    public void setPayState(int payState) {
        PayState = payState;
    }

    public String getPayStateTip() {
        return PayStateTip;
    }

    /**
     * Accepts any value, including null, and keeps it until the next call.
     */
    public void setPayStateTip(String payStateTip) {
        PayStateTip = payStateTip;
    }
}
