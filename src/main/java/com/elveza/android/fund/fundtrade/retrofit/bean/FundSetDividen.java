/*
 * Holds one record made of string values, a nested JumpParamsBean and a list of ListTip items,
 * with no logic beyond field access: every getter returns its field as stored and every setter
 * assigns its argument unchanged, null included. The class declares no serialVersionUID, so Java
 * computes one from the class shape. Adding, removing or retyping any member therefore makes
 * instances serialized before the change unreadable.
 */
package com.elveza.android.fund.fundtrade.retrofit.bean;

import com.elveza.android.fund.bean.fundtrade.ListTip;

import java.io.Serializable;
import java.util.List;

public class FundSetDividen implements Serializable {

    /**
     * Field names keep their leading capital letters, and default Java serialization records
     * fields by name, so renaming one changes the serialized form.
     */
    private String UserId;
    private String DividendsMethod;
    private String DividendsMethodName;
    private String Desc;
    private String ApplyTime;
    private String WorkDay;
    private String ConfirmTime;
    private String FundCode;
    private String FundName;
    /**
     * This nested object is written along with the outer one during serialization, which is why
     * JumpParamsBean implements Serializable itself.
     */
    private JumpParamsBean JumpParams;
    private String RemarkDesc;
    private String HelpUrl;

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

    /**
     * Declared after the first accessors; member order has no effect in Java. When this object is
     * serialized, the list and each ListTip in it are written too, so every element must be
     * serializable at that moment.
     */
    private List<ListTip> ListTips;

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    public String getDividendsMethod() {
        return DividendsMethod;
    }

    public void setDividendsMethod(String DividendsMethod) {
        this.DividendsMethod = DividendsMethod;
    }

    public String getDividendsMethodName() {
        return DividendsMethodName;
    }

    public void setDividendsMethodName(String DividendsMethodName) {
        this.DividendsMethodName = DividendsMethodName;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String Desc) {
        this.Desc = Desc;
    }

    public String getApplyTime() {
        return ApplyTime;
    }

    public void setApplyTime(String ApplyTime) {
        this.ApplyTime = ApplyTime;
    }

    public String getWorkDay() {
        return WorkDay;
    }

    public void setWorkDay(String WorkDay) {
        this.WorkDay = WorkDay;
    }

    public String getConfirmTime() {
        return ConfirmTime;
    }

    public void setConfirmTime(String ConfirmTime) {
        this.ConfirmTime = ConfirmTime;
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

    public JumpParamsBean getJumpParams() {
        return JumpParams;
    }

    public void setJumpParams(JumpParamsBean JumpParams) {
        this.JumpParams = JumpParams;
    }

    public List<com.elveza.android.fund.bean.fundtrade.ListTip> getListTips() {
        return ListTips;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show
     * through getListTips; null is accepted and returned as null.
     */
    public void setListTips(List<com.elveza.android.fund.bean.fundtrade.ListTip> ListTips) {
        this.ListTips = ListTips;
    }

    /**
     * Static, so it holds no reference to an enclosing FundSetDividen and can be created and
     * serialized on its own; its five string fields use the same plain get/set pattern as the
     * outer class.
     */
    public static class JumpParamsBean implements Serializable{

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

        public void setAcceptBusinTips(String AcceptBusinTips) {
            this.AcceptBusinTips = AcceptBusinTips;
        }
    }
}
