/*
 * Holds the detail of one fund conversion: source and target fund names, apply time and work day,
 * ApplyAmount and ApplyUpperAmount, status, expected confirm time, remark, help link and display
 * tips. A nested group of business identifiers sits in JumpParams. Every scalar is a String, so
 * amounts and times arrive as ready text, and any arithmetic or date handling needs parsing first.
 * Nothing is computed or validated; accessors store and return values as given.
 */
package com.elveza.android.fund.fundtrade.retrofit.bean;

import com.elveza.android.fund.bean.fundtrade.ListTip;

import java.io.Serializable;
import java.util.List;

/**
 * 基金转换详情
 */

public class FundOperateFundTransferBean implements Serializable {

    private String HelpUrl;
    private String ApplyTime;
    private String ObjFundName;
    private String ApplyWorkDay;
    private String FundName;
    /**
     * Status is a String here, while FundSFTransferBean keeps its Status as an int, so shared code
     * cannot read the two the same way.
     */
    private String Status;
    private String ApplyAmount;
    private String ExceptConfirmTime;
    private String ApplyUpperAmount;
    private String RemarkDesc;
    /**
     * ListTip comes from the shared fundtrade bean package and is the same element type
     * FundSFTransferBean uses for its tips.
     */
    private List<ListTip> ListTips;

    /**
     * Null until set, so readers of getJumpParams need a null check before using the identifiers.
     */
    private JumpParamsBean JumpParams;

    public String getRemarkDesc() {
        return RemarkDesc;
    }

    public void setRemarkDesc(String remarkDesc) {
        RemarkDesc = remarkDesc;
    }

    public String getHelpUrl() {
        return HelpUrl;
    }

    public void setHelpUrl(String HelpUrl) {
        this.HelpUrl = HelpUrl;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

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

    public String getFundName() {
        return FundName;
    }

    public void setFundName(String FundName) {
        this.FundName = FundName;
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

    public String getObjFundName() {
        return ObjFundName;
    }

    public void setObjFundName(String ObjFundName) {
        this.ObjFundName = ObjFundName;
    }

    public String getExceptConfirmTime() {
        return ExceptConfirmTime;
    }

    public void setExceptConfirmTime(String ExceptConfirmTime) {
        this.ExceptConfirmTime = ExceptConfirmTime;
    }

    public JumpParamsBean getJumpParams() {
        return JumpParams;
    }

    public void setJumpParams(JumpParamsBean jumpParams) {
        JumpParams = jumpParams;
    }

    public List<ListTip> getListTips() {
        return ListTips;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getListTips.
     */
    public void setListTips(List<ListTip> listTips) {
        ListTips = listTips;
    }

    /**
     * A separate class from FundSFTransferBean.JumpParamsBean even though both declare the same
     * five String fields, so an instance of one cannot be passed where the other is expected.
     */
    public static class JumpParamsBean implements Serializable {

        private String BusinAppSheetNo;
        private String BusinessTypeCNName;
        private String BusinessType;
        private String BusinSerialNo;
        private String AcceptBusinTips;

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
