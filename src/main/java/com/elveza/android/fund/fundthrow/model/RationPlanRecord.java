/*
 * Holds one recurring-plan record as plain public strings, each with a getter and setter. It also
 * offers five display accessors for a trade-record row. Some of these fields are reused for other
 * meanings in those rows: periodName serves as the title, fundName as the subtitle, amountOrVol
 * plus remark as the sum, applyWorkDay as the date and reletiveBank as the state. Every value is
 * stored as a String, including flags such as todayApply and payState, so callers compare text. No
 * field is checked or converted on set.
 */
package com.elveza.android.fund.fundthrow.model;

public class RationPlanRecord {
    /**
     * Every field is public and can also be changed without the setters.
     */
    public String openTime, applyTime, applyWorkDay, todayApply, fundName, periodTypeName, periodName, amountOrVol, remark,
            description;
    public String nextWorkDate, payState, payStateTip, reletiveBank;
    public String rationReminder;
    public String planId, traceId;
    public String fundCode;

    public String getRationReminder() {
        return rationReminder;
    }


    public void setRationReminder(String rationReminder) {
        this.rationReminder = rationReminder;
    }


    public String getOpenTime() {
        return openTime;
    }


    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }


    public String getApplyTime() {
        return applyTime;
    }


    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }


    public String getApplyWorkDay() {
        return applyWorkDay;
    }


    public void setApplyWorkDay(String applyWorkDay) {
        this.applyWorkDay = applyWorkDay;
    }


    public String getTodayApply() {
        return todayApply;
    }


    public void setTodayApply(String todayApply) {
        this.todayApply = todayApply;
    }


    public String getFundName() {
        return fundName;
    }


    public void setFundName(String fundName) {
        this.fundName = fundName;
    }


    public String getPeriodTypeName() {
        return periodTypeName;
    }


    public void setPeriodTypeName(String periodTypeName) {
        this.periodTypeName = periodTypeName;
    }


    public String getPeriodName() {
        return periodName;
    }


    public void setPeriodName(String periodName) {
        this.periodName = periodName;
    }


    public String getAmountOrVol() {
        return amountOrVol;
    }


    public void setAmountOrVol(String amountOrVol) {
        this.amountOrVol = amountOrVol;
    }


    public String getRemark() {
        return remark;
    }


    public void setRemark(String remark) {
        this.remark = remark;
    }


    public String getDescription() {
        return description;
    }


    public void setDescription(String description) {
        this.description = description;
    }


    public String getNextWorkDate() {
        return nextWorkDate;
    }


    public void setNextWorkDate(String nextWorkDate) {
        this.nextWorkDate = nextWorkDate;
    }


    public String getPayState() {
        return payState;
    }


    public void setPayState(String payState) {
        this.payState = payState;
    }


    public String getPayStateTip() {
        return payStateTip;
    }


    public void setPayStateTip(String payStateTip) {
        this.payStateTip = payStateTip;
    }


    public String getReletiveBank() {
        return reletiveBank;
    }


    public void setReletiveBank(String reletiveBank) {
        this.reletiveBank = reletiveBank;
    }


    public String getFundCode() {
        return fundCode;
    }


    public void setFundCode(String fundCode) {
        this.fundCode = fundCode;
    }


    public String getBankAccountNo() {
        return bankAccountNo;
    }


    public void setBankAccountNo(String bankAccountNo) {
        this.bankAccountNo = bankAccountNo;
    }


    public String getCustomerNo() {
        return customerNo;
    }


    public void setCustomerNo(String customerNo) {
        this.customerNo = customerNo;
    }


    public String getTraceId() {
        return traceId;
    }


    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }


    public String getPlanId() {
        return planId;
    }


    public void setPlanId(String planId) {
        this.planId = planId;
    }


    public String getBusiSerialNo() {
        return busiSerialNo;
    }


    public void setBusiSerialNo(String busiSerialNo) {
        this.busiSerialNo = busiSerialNo;
    }


    public String getStatus() {
        return status;
    }


    public void setStatus(String status) {
        this.status = status;
    }


    public String getStartDate() {
        return startDate;
    }


    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }


    public String getEndDate() {
        return endDate;
    }


    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }


    public String getNote() {
        return note;
    }


    public void setNote(String note) {
        this.note = note;
    }

    /**
     * These fields are declared after the methods that use them, which Java allows. They start as
     * null like every other field here.
     */
    public String bankAccountNo;
    public String customerNo;
    public String busiSerialNo;
    public String status;
    public String startDate;
    public String endDate;
    public String note;
    public String outCome;

    public String getOutCome() {
        return outCome;
    }

    public void setOutCome(String outCome) {
        this.outCome = outCome;
    }

    /**
     * What a row of the plan's trade records shows, read from the fields the plan detail fills from
     * the query service: the business (periodName, from BusinessType), the product (fundName), the
     * applied amount with its unit (amountOrVol and remark, from ApplyCount and ApplyClassName), the
     * day (applyWorkDay, from StrikeStartDate) and the state text (reletiveBank, from APPStateText).
     */
    public String getTitle() {
        // May return null when periodName was never set.
        return periodName;
    }

    /**
     * May return null when fundName was never set.
     */
    public String getSubtitle() {
        return fundName;
    }

    /**
     * Each missing part counts as empty text. For example, amountOrVol "100" with remark null
     * gives "100", and both null gives "".
     */
    public String getSum() {
        return (amountOrVol == null ? "" : amountOrVol) + (remark == null ? "" : remark);
    }

    /**
     * Unlike getSum and getState, this may return null.
     */
    public String getDate() {
        return applyWorkDay;
    }

    /**
     * A null reletiveBank is returned as "", so a row's state text is never null.
     */
    public String getState() {
        return reletiveBank == null ? "" : reletiveBank;
    }
}
