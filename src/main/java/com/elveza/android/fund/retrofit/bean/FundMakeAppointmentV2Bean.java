/*
 * Holds the values returned for a fund order request as a Serializable bean: the apply amount and
 * dates with their tip texts, order and fund identifiers, query-detail values, help and remark
 * texts, and a list of ListTip entries. Each field has one getter and one setter that only read or
 * assign it. Nothing is validated, so any String or list field may be null until it is set.
 */
package com.elveza.android.fund.retrofit.bean;

import com.elveza.android.fund.bean.fundtrade.ListTip;

import java.io.Serializable;
import java.util.List;

public class FundMakeAppointmentV2Bean implements Serializable {

    /**
     * Amounts and dates are kept as text, so this bean does no parsing or formatting and passes
     * each value on in the form it was given.
     */
    private String ApplyAmount;
    private String RemarkDesc;
    private String HelpUrl;
    private String ApplyDate;
    private String BegainDate;
    private String CashArriveDate;
    private String CashArriveDateTips;
    private String AppOrderId;
    private String FundCode;
    private String FundName;
    private String Desc;
    private String QueryDetailWorkDay;
    private String QueryDetailConfirmTime;
    /**
     * This is the only numeric field, and as a primitive double it reads 0.0 when never set, so a
     * missing volume and a zero volume look the same.
     */
    private double QueryDetailApplyVol;
    private String QueryDetailBankAccount;
    /**
     * Java serialization of this bean also writes this list and each ListTip in it, so they must
     * be serializable as well or writing fails with NotSerializableException.
     */
    private List<ListTip> ListTips;
    private String ExpireField;

    public String getApplyAmount() {
        return ApplyAmount;
    }

    public void setApplyAmount(String ApplyAmount) {
        this.ApplyAmount = ApplyAmount;
    }

    public String getRemarkDesc() {
        return RemarkDesc;
    }

    public void setRemarkDesc(String RemarkDesc) {
        this.RemarkDesc = RemarkDesc;
    }

    public String getHelpUrl() {
        return HelpUrl;
    }

    public void setHelpUrl(String HelpUrl) {
        this.HelpUrl = HelpUrl;
    }

    public String getApplyDate() {
        return ApplyDate;
    }

    public void setApplyDate(String ApplyDate) {
        this.ApplyDate = ApplyDate;
    }

    public String getBegainDate() {
        return BegainDate;
    }

    public void setBegainDate(String BegainDate) {
        this.BegainDate = BegainDate;
    }

    public String getCashArriveDate() {
        return CashArriveDate;
    }

    public void setCashArriveDate(String CashArriveDate) {
        this.CashArriveDate = CashArriveDate;
    }

    public String getCashArriveDateTips() {
        return CashArriveDateTips;
    }

    public void setCashArriveDateTips(String CashArriveDateTips) {
        this.CashArriveDateTips = CashArriveDateTips;
    }

    public String getAppOrderId() {
        return AppOrderId;
    }

    public void setAppOrderId(String AppOrderId) {
        this.AppOrderId = AppOrderId;
    }

    public String getDesc() {
        return Desc;
    }

    /**
     * The parameter is lower-case, so the assignment needs no this prefix; every other setter here
     * uses this because its parameter shares the field's name.
     */
    public void setDesc(String desc) {
        Desc = desc;
    }

    public String getFundCode() {
        return FundCode;
    }

    public void setFundCode(String FundCode) {
        this.FundCode = FundCode;
    }

    public String getFundName() {
        return FundName;
    }

    public void setFundName(String FundName) {
        this.FundName = FundName;
    }

    public String getQueryDetailWorkDay() {
        return QueryDetailWorkDay;
    }

    public void setQueryDetailWorkDay(String QueryDetailWorkDay) {
        this.QueryDetailWorkDay = QueryDetailWorkDay;
    }

    public String getQueryDetailConfirmTime() {
        return QueryDetailConfirmTime;
    }

    public void setQueryDetailConfirmTime(String QueryDetailConfirmTime) {
        this.QueryDetailConfirmTime = QueryDetailConfirmTime;
    }

    public double getQueryDetailApplyVol() {
        return QueryDetailApplyVol;
    }

    public void setQueryDetailApplyVol(double QueryDetailApplyVol) {
        this.QueryDetailApplyVol = QueryDetailApplyVol;
    }

    public String getQueryDetailBankAccount() {
        return QueryDetailBankAccount;
    }

    public void setQueryDetailBankAccount(String QueryDetailBankAccount) {
        this.QueryDetailBankAccount = QueryDetailBankAccount;
    }

    public String getExpireField() {
        return ExpireField;
    }

    public void setExpireField(String ExpireField) {
        this.ExpireField = ExpireField;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this bean's tips; the
     * result is null when the list was never set.
     */
    public List<ListTip> getListTips() {
        return ListTips;
    }

    public void setListTips(List<ListTip> ListTips) {
        this.ListTips = ListTips;
    }

}
