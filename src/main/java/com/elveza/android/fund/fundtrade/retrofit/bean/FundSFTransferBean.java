/*
 * Holds the detail of one transfer from the fund named in FundOutName to the one in FundInName:
 * apply time and work day, amounts, expected confirm and earning times, charge state, status,
 * remark, help link, ComProp and display tips. Business identifiers are grouped in a nested
 * JumpParamsBean. Values are plain data behind accessors; nothing here computes, checks or
 * converts them.
 */
package com.elveza.android.fund.fundtrade.retrofit.bean;

import com.elveza.android.fund.bean.fundtrade.ListTip;

import java.io.Serializable;
import java.util.List;

public class FundSFTransferBean implements Serializable {

    private String ApplyTime;
    private String ApplyWorkDay;
    /**
     * Amounts stay Strings, so arithmetic on them needs parsing first; a missing value is null.
     */
    private String ApplyAmount;
    private String ApplyUpperAmount;
    private String ExceptConfirmTime;
    /**
     * EarningTime has no counterpart in FundOperateFundTransferBean, so code handling both beans
     * must allow for it being absent on the other.
     */
    private String EarningTime;
    private String ChargeState;
    private String RemarkDesc;
    private String FundOutName;
    /**
     * Status is an int here, unlike the String Status of FundOperateFundTransferBean; an unset
     * value reads as 0, not null.
     */
    private int Status;
    private String FundInName;
    private String HelpUrl;
    private String ComProp;
    private List<ListTip> ListTips;

    /**
     * Null until set, so callers of getJumpParams need a null check.
     */
    private JumpParamsBean JumpParams;

    public String getApplyTime() {
        return ApplyTime;
    }

    public void setApplyTime(String ApplyTime) {
        this.ApplyTime = ApplyTime;
    }

    public String getApplyWorkDay() {
        return ApplyWorkDay;
    }

    public void setApplyWorkDay(String ApplyWorkDay) {
        this.ApplyWorkDay = ApplyWorkDay;
    }

    public String getFundInName() {
        return FundInName;
    }

    public void setFundInName(String FundInName) {
        this.FundInName = FundInName;
    }

    public String getFundOutName() {
        return FundOutName;
    }

    public void setFundOutName(String FundOutName) {
        this.FundOutName = FundOutName;
    }

    public String getApplyAmount() {
        return ApplyAmount;
    }

    public void setApplyAmount(String ApplyAmount) {
        this.ApplyAmount = ApplyAmount;
    }

    public String getApplyUpperAmount() {
        return ApplyUpperAmount;
    }

    public void setApplyUpperAmount(String ApplyUpperAmount) {
        this.ApplyUpperAmount = ApplyUpperAmount;
    }

    public String getExceptConfirmTime() {
        return ExceptConfirmTime;
    }

    public void setExceptConfirmTime(String ExceptConfirmTime) {
        this.ExceptConfirmTime = ExceptConfirmTime;
    }

    public String getEarningTime() {
        return EarningTime;
    }

    public void setEarningTime(String EarningTime) {
        this.EarningTime = EarningTime;
    }

    public String getChargeState() {
        return ChargeState;
    }

    public void setChargeState(String ChargeState) {
        this.ChargeState = ChargeState;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public String getComProp() {
        return ComProp;
    }

    public void setComProp(String ComProp) {
        this.ComProp = ComProp;
    }

    public JumpParamsBean getJumpParams() {
        return JumpParams;
    }

    public void setJumpParams(JumpParamsBean JumpParams) {
        this.JumpParams = JumpParams;
    }

    public String getRemarkDesc() {
        return RemarkDesc;
    }

    public void setRemarkDesc(String remarkDesc) {
        RemarkDesc = remarkDesc;
    }

    public String getHelpUrl() {
        return HelpUrl;
    }

    public void setHelpUrl(String helpUrl) {
        HelpUrl = helpUrl;
    }

    public List<ListTip> getListTips() {
        return ListTips;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show
     * through getListTips.
     */
    public void setListTips(List<ListTip> listTips) {
        ListTips = listTips;
    }

    /**
     * Has the same five String fields as FundOperateFundTransferBean.JumpParamsBean but is a
     * distinct type. Declaring the fields in another order changes nothing for Java serialization,
     * which matches fields by name.
     */
    public static class JumpParamsBean implements Serializable {

        private String AcceptBusinTips;
        private String BusinAppSheetNo;
        private String BusinSerialNo;
        private String BusinessType;
        private String BusinessTypeCNName;

        public String getBusinAppSheetNo() {
            return BusinAppSheetNo;
        }

        public void setBusinAppSheetNo(String BusinAppSheetNo) {
            this.BusinAppSheetNo = BusinAppSheetNo;
        }

        public String getBusinessTypeCNName() {
            return BusinessTypeCNName;
        }

        public void setBusinessTypeCNName(String BusinessTypeCNName) {
            this.BusinessTypeCNName = BusinessTypeCNName;
        }

        public String getBusinessType() {
            return BusinessType;
        }

        public void setBusinessType(String BusinessType) {
            this.BusinessType = BusinessType;
        }

        public String getBusinSerialNo() {
            return BusinSerialNo;
        }

        public void setBusinSerialNo(String BusinSerialNo) {
            this.BusinSerialNo = BusinSerialNo;
        }

        public String getAcceptBusinTips() {
            return AcceptBusinTips;
        }

        public void setAcceptBusinTips(String acceptBusinTips) {
            AcceptBusinTips = acceptBusinTips;
        }
    }
}
