/*
 * Holds a fund transaction response as a Serializable bean: amounts and work days as text, three
 * numeric rule and volume values, confirmation and visibility dates with their mark texts, and
 * three nested beans under TranOutFund, TranInFund and JumpParams. The outer bean reaches the
 * nested beans only through its fields. Each nested class is static and Serializable on its own,
 * so it can be built, passed or serialized without an outer instance. No accessor computes or
 * checks anything.
 */
package com.elveza.android.fund.retrofit.bean;

import com.elveza.android.fund.bean.fundtrade.ListTip;

import java.io.Serializable;
import java.util.List;

public class FundMakeRedemptionBean implements Serializable {
    private String RemarkDesc;
    private String HelpUrl;

    private String FundName;
    private String ApplyAmount;
    private String ApplyTime;
    private String ApplyWorkDay;

    /**
     * RuleResult1, RuleResult2 and AvailableVol are primitive doubles, so they read 0.0 when never
     * set and can never be null; an absent value cannot be told apart from zero.
     */
    private double RuleResult1;
    private double RuleResult2;
    private double AvailableVol;

    /**
     * Both nested beans stay null until set, so a caller reading getTranOutFund().getFundNav()
     * must check the nested bean first or it gets a NullPointerException.
     */
    private TranOutFundBean TranOutFund;
    private TranInFundBean TranInFund;

    /**
     * ApplyWorkDay2 is separate from ApplyWorkDay; the bean never copies one into the other or
     * compares them.
     */
    private String ApplyWorkDay2;
    private String AcceptMarkText;
    private String ConfirmDate;
    private String ConfirmMarkText;
    /**
     * The ForRecharge date and mark text are separate fields beside ConfirmDate and
     * ConfirmMarkText, and nothing in this class chooses one pair over the other.
     */
    private String ConfirmDateForRecharge;
    private String ConfirmMarkTextForRecharge;
    private String VisualableDate;
    private String VisualableMarkText;
    private String PredInfo;
    private String ExceptConfirmTime;
    private String ApplyUpperAmount;//限制上限
    /**
     * This is a String rather than a boolean, so whatever flag value it carries stays text.
     */
    private String RedeemForRecharge;
    private JumpParamsBean JumpParams;
    /**
     * Java serialization of this bean also writes this list and its ListTip elements, so those
     * must be serializable as well.
     */
    private List<ListTip> ListTips;

    public String getPredInfo() {
        return PredInfo;
    }

    public void setPredInfo(String predInfo) {
        PredInfo = predInfo;
    }

    public String getExceptConfirmTime() {
        return ExceptConfirmTime;
    }

    public void setExceptConfirmTime(String exceptConfirmTime) {
        ExceptConfirmTime = exceptConfirmTime;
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

    /**
     * Returns the upper limit as text; nothing in this class compares it with ApplyAmount.
     */
    public String getApplyUpperAmount() {
        return ApplyUpperAmount;
    }

    public void setApplyUpperAmount(String applyUpperAmount) {
        ApplyUpperAmount = applyUpperAmount;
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

    public String getRedeemForRecharge() {
        return RedeemForRecharge;
    }

    public void setRedeemForRecharge(String redeemForRecharge) {
        RedeemForRecharge = redeemForRecharge;
    }

    public double getRuleResult1() {
        return RuleResult1;
    }

    public void setRuleResult1(double RuleResult1) {
        this.RuleResult1 = RuleResult1;
    }

    public double getRuleResult2() {
        return RuleResult2;
    }

    public void setRuleResult2(double RuleResult2) {
        this.RuleResult2 = RuleResult2;
    }

    public double getAvailableVol() {
        return AvailableVol;
    }

    public void setAvailableVol(double AvailableVol) {
        this.AvailableVol = AvailableVol;
    }

    public TranOutFundBean getTranOutFund() {
        return TranOutFund;
    }

    public void setTranOutFund(TranOutFundBean TranOutFund) {
        this.TranOutFund = TranOutFund;
    }

    public TranInFundBean getTranInFund() {
        return TranInFund;
    }

    public void setTranInFund(TranInFundBean TranInFund) {
        this.TranInFund = TranInFund;
    }

    public String getApplyWorkDay2() {
        return ApplyWorkDay2;
    }

    public void setApplyWorkDay2(String ApplyWorkDay2) {
        this.ApplyWorkDay2 = ApplyWorkDay2;
    }

    public String getAcceptMarkText() {
        return AcceptMarkText;
    }

    public void setAcceptMarkText(String AcceptMarkText) {
        this.AcceptMarkText = AcceptMarkText;
    }

    public String getConfirmDate() {
        return ConfirmDate;
    }

    public void setConfirmDate(String ConfirmDate) {
        this.ConfirmDate = ConfirmDate;
    }

    public String getConfirmMarkText() {
        return ConfirmMarkText;
    }

    public void setConfirmMarkText(String ConfirmMarkText) {
        this.ConfirmMarkText = ConfirmMarkText;
    }

    public String getConfirmDateForRecharge() {
        return ConfirmDateForRecharge;
    }

    public void setConfirmDateForRecharge(String ConfirmDateForRecharge) {
        this.ConfirmDateForRecharge = ConfirmDateForRecharge;
    }

    public String getConfirmMarkTextForRecharge() {
        return ConfirmMarkTextForRecharge;
    }

    public void setConfirmMarkTextForRecharge(String ConfirmMarkTextForRecharge) {
        this.ConfirmMarkTextForRecharge = ConfirmMarkTextForRecharge;
    }

    public String getVisualableDate() {
        return VisualableDate;
    }

    public void setVisualableDate(String VisualableDate) {
        this.VisualableDate = VisualableDate;
    }

    public String getVisualableMarkText() {
        return VisualableMarkText;
    }

    public void setVisualableMarkText(String VisualableMarkText) {
        this.VisualableMarkText = VisualableMarkText;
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

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this bean.
     */
    public List<ListTip> getListTips() {
        return ListTips;
    }

    public void setListTips(List<ListTip> listTips) {
        ListTips = listTips;
    }

    /**
     * Holds the nested values under TranOutFund: FundOutPreDate as text, plus MinHoldShares,
     * MinSaleShares and FundNav as doubles that read 0.0 when absent. The class is static, so it
     * keeps no reference to an outer bean.
     */
    public static class TranOutFundBean implements Serializable {

        private String FundOutPreDate;
        private double MinHoldShares;
        private double MinSaleShares;
        /**
         * FundNav also appears in TranInFundBean; the two are separate fields and nothing here
         * links them.
         */
        private double FundNav;

        public String getFundOutPreDate() {
            return FundOutPreDate;
        }

        public void setFundOutPreDate(String FundOutPreDate) {
            this.FundOutPreDate = FundOutPreDate;
        }

        public double getMinHoldShares() {
            return MinHoldShares;
        }

        public void setMinHoldShares(double MinHoldShares) {
            this.MinHoldShares = MinHoldShares;
        }

        public double getMinSaleShares() {
            return MinSaleShares;
        }

        public void setMinSaleShares(double MinSaleShares) {
            this.MinSaleShares = MinSaleShares;
        }

        public double getFundNav() {
            return FundNav;
        }

        public void setFundNav(double FundNav) {
            this.FundNav = FundNav;
        }
    }

    /**
     * Holds the nested values under TranInFund, shaped like TranOutFundBean with a date string and
     * FundNav, but with MinBusinLimit and MaxBuyDay in place of the share minimums. MaxBuyDay is
     * held as a double like the others and reads 0.0 when never set.
     */
    public static class TranInFundBean implements Serializable {

        private String FundInPreDate;
        private double MinBusinLimit;
        private double MaxBuyDay;
        private double FundNav;

        public String getFundInPreDate() {
            return FundInPreDate;
        }

        public void setFundInPreDate(String FundInPreDate) {
            this.FundInPreDate = FundInPreDate;
        }

        public double getMinBusinLimit() {
            return MinBusinLimit;
        }

        public void setMinBusinLimit(double MinBusinLimit) {
            this.MinBusinLimit = MinBusinLimit;
        }

        public double getMaxBuyDay() {
            return MaxBuyDay;
        }

        public void setMaxBuyDay(double MaxBuyDay) {
            this.MaxBuyDay = MaxBuyDay;
        }

        public double getFundNav() {
            return FundNav;
        }

        public void setFundNav(double FundNav) {
            this.FundNav = FundNav;
        }
    }

    /**
     * Holds the nested values under JumpParams as five strings with no checks. BusinessType and
     * BusinessTypeCNName are separate fields that the bean never keeps in step.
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

        public void setAcceptBusinTips(String AcceptBusinTips) {
            this.AcceptBusinTips = AcceptBusinTips;
        }
    }
}
