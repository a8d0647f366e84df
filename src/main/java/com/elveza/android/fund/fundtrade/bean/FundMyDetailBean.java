/*
 * Holds the detail for one fund: identity and price text, totals, trading flags with their dates,
 * share and account lists, and expiration values, all as mutable fields with getters and setters.
 * Most values are Strings passed through untouched. hasUnitAccural derives a boolean by parsing
 * unitAccrual, and the two expiration getters swap empty text for "--". No order of calls is
 * required and no field is checked against another, so flags, dates and lists can be set in any
 * combination. Java serialization of an instance succeeds only if the objects held in its list and
 * bean fields are serializable too.
 */
package com.elveza.android.fund.fundtrade.bean;

import java.io.Serializable;
import java.util.List;

public class FundMyDetailBean
implements Serializable {
    /**
     * String fields start as null and their plain getters return them unchanged, so null reaches
     * the caller. Only getExpirationDateName and getExpirationDataValue substitute a placeholder.
     */
    private String BuyState;
    private String ExpirationDataValue;
    private String ExpirationDateName;
    private String FinancialType;
    private FundExplainBean FundExplain;
    /**
     * Reads 0 until set; no range is checked.
     */
    private int HoldExpirationType;
    private String IncomeType;
    private boolean IsAutoContinue;
    private boolean IsGdlcShareExpiration;
    private String LoansFrozenDesc;
    private String LoansHomeUrl;
    /**
     * MinRg, minSg and minDt are kept as text, so any numeric comparison needs the caller to parse
     * them and handle bad input.
     */
    private String MinRg;
    private String NavTips;
    private String NavdateRemark;
    private String ProfitDay;
    private String RationPlansTips;
    /**
     * RelaHoldShareList, ShareAccounts, financialShares and shares all start null, unlike the list
     * fields of the holding list beans, so callers must null-check before iterating. Each setter
     * keeps the passed list itself rather than a copy.
     */
    private List<FundGDShareBean> RelaHoldShareList;
    private List<FundShareAccountInfo> ShareAccounts;
    /**
     * Boxed so that an unset value stays null. Unboxing a null getUnConfirmedBuyShare or
     * getUnConfirmedSellShare result into a double throws NullPointerException, and the same holds
     * for discount and rate.
     */
    private Double UnConfirmedBuyShare;
    private Double UnConfirmedSellShare;
    private String advancedAmount;
    private String annual7D;
    private String appointmentPlans;
    private String availableShare;
    private String bankCardNo;
    private String bankName;
    private String costPrice;
    private String dailyProfit;
    private String dailyRise;
    private Double discount;
    private String divedendMethodName;
    private String dividendMethod;
    /**
     * enableRationDate, enableSgDate and enableShDate pair by name with the enableRation, enableSg
     * and enableSh flags. They are set separately, and nothing here keeps a flag and its date
     * consistent.
     */
    private String enableRationDate;
    private String enableSgDate;
    private String enableShDate;
    private String expectedProfitRate;
    private List<FundFinancialShare> financialShares;
    private String floatBenefit;
    private String fundCode;
    private String fundDerivativeType;
    private String fundName;
    private String fundNav;
    private String fundType;
    /**
     * isAbnormal and isZhFund keep the is prefix in the field name, while their setters drop it
     * (setAbnormal, setZhFund). Bean-style tools therefore see properties named abnormal and
     * zhFund.
     */
    private boolean isAbnormal;
    private boolean isZhFund;
    private String minDt;
    private String minSg;
    private String navdate;
    private String price;
    private Double rate;
    private String rationPlans;
    private String redeemStatus;
    private String shareId;
    private List<FundShare> shares;
    private String totalAmount;
    private String totalProfit;
    private String totalProfitRate;
    private String totalVol;
    private String unPaidTip;
    /**
     * Kept as text. hasUnitAccural parses it afresh on every call, so its result follows the
     * latest setUnitAccrual.
     */
    private String unitAccrual;
    /**
     * agentSale and the six enable flags are set to false explicitly, the same as the Java
     * default, so an unset flag reads false.
     */
    private boolean agentSale = false;
    private boolean enableSg = false;
    private boolean enableRation = false;
    private boolean enableSh = false;
    private boolean enableModifyDividend = false;
    private boolean enableRg = false;
    private boolean enableZh = false;
    private int modelType = 0;
    /**
     * The one field whose start value differs from the Java default: it reads -1 until
     * setRedeemType runs, so an unset value can be told apart from an explicit 0.
     */
    private int RedeemType = -1;

    /**
     * LoansFrozenDesc and LoansHomeUrl are stored as given; the URL text is not checked here.
     */
    public String getLoansFrozenDesc() {
        return this.LoansFrozenDesc;
    }

    public void setLoansFrozenDesc(String value) {
        this.LoansFrozenDesc = value;
    }

    public String getLoansHomeUrl() {
        return this.LoansHomeUrl;
    }

    public void setLoansHomeUrl(String value) {
        this.LoansHomeUrl = value;
    }

    public void setUnPaidTip(String value) {
        this.unPaidTip = value;
    }

    public String getUnPaidTip() {
        return this.unPaidTip;
    }

    public void setAppointmentPlans(String value) {
        this.appointmentPlans = value;
    }

    public String getAppointmentPlans() {
        return this.appointmentPlans;
    }

    public boolean isEnableRg() {
        return this.enableRg;
    }

    public void setEnableRg(boolean value) {
        this.enableRg = value;
    }

    public String getMinRg() {
        return this.MinRg;
    }

    public void setMinRg(String value) {
        this.MinRg = value;
    }

    /**
     * shares and financialShares are separate lists with different element types, and setting one
     * leaves the other as it was.
     */
    public List<FundShare> getShares() {
        return this.shares;
    }

    public void setShares(List<FundShare> list) {
        this.shares = list;
    }

    public List<FundFinancialShare> getFinancialShares() {
        return this.financialShares;
    }

    public void setFinancialShares(List<FundFinancialShare> list) {
        this.financialShares = list;
    }

    public String getDivedendMethodName() {
        return this.divedendMethodName;
    }

    public void setDivedendMethodName(String value) {
        this.divedendMethodName = value;
    }

    public String getEnableShDate() {
        return this.enableShDate;
    }

    public void setEnableShDate(String value) {
        this.enableShDate = value;
    }

    public String getFundName() {
        return this.fundName;
    }

    public void setFundName(String value) {
        this.fundName = value;
    }

    /**
     * Same getter names as FundHoldListBeanBase, but this class does not extend it, so the two
     * cannot be handled through one type.
     */
    public String getTotalAmount() {
        return this.totalAmount;
    }

    public void setTotalAmount(String value) {
        this.totalAmount = value;
    }

    public String getTotalProfit() {
        return this.totalProfit;
    }

    public void setTotalProfit(String value) {
        this.totalProfit = value;
    }

    /**
     * A single String for the whole bean. The FundShare entries in shares carry their own
     * availableShare, and nothing ties the two together.
     */
    public String getAvailableShare() {
        return this.availableShare;
    }

    public void setAvailableShare(String value) {
        this.availableShare = value;
    }

    public String getAdvancedAmount() {
        return this.advancedAmount;
    }

    public void setAdvancedAmount(String value) {
        this.advancedAmount = value;
    }

    public String getFundType() {
        return this.fundType;
    }

    public void setFundType(String value) {
        this.fundType = value;
    }

    public String getFundNav() {
        return this.fundNav;
    }

    public void setFundNav(String value) {
        this.fundNav = value;
    }

    public String getNavdate() {
        return this.navdate;
    }

    public void setNavdate(String value) {
        this.navdate = value;
    }

    public String getDailyProfit() {
        return this.dailyProfit;
    }

    public void setDailyProfit(String value) {
        this.dailyProfit = value;
    }

    public String getPrice() {
        return this.price;
    }

    public void setPrice(String value) {
        this.price = value;
    }

    public String getCostPrice() {
        return this.costPrice;
    }

    public void setCostPrice(String value) {
        this.costPrice = value;
    }

    public String getTotalProfitRate() {
        return this.totalProfitRate;
    }

    public void setTotalProfitRate(String value) {
        this.totalProfitRate = value;
    }

    public String getUnitAccrual() {
        return this.unitAccrual;
    }

    public void setUnitAccrual(String value) {
        this.unitAccrual = value;
    }

    public String getAnnual7D() {
        return this.annual7D;
    }

    public void setAnnual7D(String value) {
        this.annual7D = value;
    }

    public String getFloatBenefit() {
        return this.floatBenefit;
    }

    public void setFloatBenefit(String value) {
        this.floatBenefit = value;
    }

    public String getExpectedProfitRate() {
        return this.expectedProfitRate;
    }

    public void setExpectedProfitRate(String value) {
        this.expectedProfitRate = value;
    }

    public String getRationPlans() {
        return this.rationPlans;
    }

    public void setRationPlans(String value) {
        this.rationPlans = value;
    }

    public String getRationPlansTips() {
        return this.RationPlansTips;
    }

    public void setRationPlansTips(String value) {
        this.RationPlansTips = value;
    }

    public boolean isAgentSale() {
        return this.agentSale;
    }

    public void setAgentSale(boolean value) {
        this.agentSale = value;
    }

    /**
     * Returns null until setRate is called; see the note on UnConfirmedBuyShare about unboxing.
     */
    public Double getRate() {
        return this.rate;
    }

    public void setRate(Double d) {
        this.rate = d;
    }

    public boolean isEnableSg() {
        return this.enableSg;
    }

    public void setEnableSg(boolean value) {
        this.enableSg = value;
    }

    public String getEnableSgDate() {
        return this.enableSgDate;
    }

    public void setEnableSgDate(String value) {
        this.enableSgDate = value;
    }

    public boolean isEnableRation() {
        return this.enableRation;
    }

    public void setEnableRation(boolean value) {
        this.enableRation = value;
    }

    public String getEnableRationDate() {
        return this.enableRationDate;
    }

    public void setEnableRationDate(String value) {
        this.enableRationDate = value;
    }

    public boolean isEnableSh() {
        return this.enableSh;
    }

    public void setEnableSh(boolean value) {
        this.enableSh = value;
    }

    public boolean isEnableModifyDividend() {
        return this.enableModifyDividend;
    }

    public void setEnableModifyDividend(boolean value) {
        this.enableModifyDividend = value;
    }

    public String getFundCode() {
        return this.fundCode;
    }

    public void setFundCode(String value) {
        this.fundCode = value;
    }

    public Double getUnConfirmedBuyShare() {
        return this.UnConfirmedBuyShare;
    }

    public void setUnConfirmedBuyShare(Double d) {
        this.UnConfirmedBuyShare = d;
    }

    public Double getUnConfirmedSellShare() {
        return this.UnConfirmedSellShare;
    }

    public void setUnConfirmedSellShare(Double d) {
        this.UnConfirmedSellShare = d;
    }

    public String getFundDerivativeType() {
        return this.fundDerivativeType;
    }

    public void setFundDerivativeType(String value) {
        this.fundDerivativeType = value;
    }

    public String getFinancialType() {
        return this.FinancialType;
    }

    public void setFinancialType(String value) {
        this.FinancialType = value;
    }

    public String getIncomeType() {
        return this.IncomeType;
    }

    public void setIncomeType(String value) {
        this.IncomeType = value;
    }

    public String getDailyRise() {
        return this.dailyRise;
    }

    public void setDailyRise(String value) {
        this.dailyRise = value;
    }

    public String getDividendMethod() {
        return this.dividendMethod;
    }

    public void setDividendMethod(String value) {
        this.dividendMethod = value;
    }

    public String getMinSg() {
        return this.minSg;
    }

    public void setMinSg(String value) {
        this.minSg = value;
    }

    public String getMinDt() {
        return this.minDt;
    }

    public void setMinDt(String value) {
        this.minDt = value;
    }

    public Double getDiscount() {
        return this.discount;
    }

    public void setDiscount(Double d) {
        this.discount = d;
    }

    public String getBankName() {
        return this.bankName;
    }

    public void setBankName(String value) {
        this.bankName = value;
    }

    public String getBankCardNo() {
        return this.bankCardNo;
    }

    public void setBankCardNo(String value) {
        this.bankCardNo = value;
    }

    public String getShareId() {
        return this.shareId;
    }

    public void setShareId(String value) {
        this.shareId = value;
    }

    public boolean isZhFund() {
        return this.isZhFund;
    }

    public void setZhFund(boolean value) {
        this.isZhFund = value;
    }

    public List<FundGDShareBean> getRelaHoldShareList() {
        return this.RelaHoldShareList;
    }

    public void setRelaHoldShareList(List<FundGDShareBean> list) {
        this.RelaHoldShareList = list;
    }

    /**
     * Reports whether unitAccrual holds a non-zero number. Traces: null becomes 0.0 and gives
     * false; "0.00" parses to 0.0 and gives false; "1.25" or "-0.3" give true; "" or "abc" throw
     * NumberFormatException, which is caught, so the result is false. Nothing is cached between
     * calls.
     */
    public boolean hasUnitAccural() {
        boolean result = false;
        try {
            // Null is mapped to 0.0 before parsing because Double.parseDouble(null) throws
            // NullPointerException, which the catch below would not catch.
            double d = this.unitAccrual == null ? 0.0 : Double.parseDouble(this.unitAccrual);
            // The primitive comparison treats -0.0 as equal to 0.0, so "-0" also gives false.
            // "NaN" parses to NaN, which is unequal to 0.0, so it gives true.
            if (d != 0.0) {
                result = true;
            }
        }
        catch (NumberFormatException e) {
            // not a number: treated as no accrual
        }
        // result is still false when the parse failed, since the assignment inside the try was
        // never reached.
        return result;
    }

    public int getModelType() {
        return this.modelType;
    }

    public void setModelType(int value) {
        this.modelType = value;
    }

    public String getTotalVol() {
        return this.totalVol;
    }

    public void setTotalVol(String value) {
        this.totalVol = value;
    }

    public boolean isEnableZh() {
        return this.enableZh;
    }

    public void setEnableZh(boolean value) {
        this.enableZh = value;
    }

    public int getHoldExpirationType() {
        return this.HoldExpirationType;
    }

    public void setHoldExpirationType(int value) {
        this.HoldExpirationType = value;
    }

    /**
     * Only null and the exact empty string become "--"; a string of spaces is returned as it is.
     * FundHoldAssetBean differs here, leaving that test to DisplayFormatUtil.
     */
    public String getExpirationDateName() {
        String result = this.ExpirationDateName;
        if (this.ExpirationDateName == null || this.ExpirationDateName.equals("")) {
            result = "--";
        }
        return result;
    }

    public void setExpirationDateName(String value) {
        this.ExpirationDateName = value;
    }

    /**
     * Same rule as getExpirationDateName. The setter still stores null or "" unchanged, so the
     * field itself never holds the placeholder.
     */
    public String getExpirationDataValue() {
        String result = this.ExpirationDataValue;
        if (this.ExpirationDataValue == null || this.ExpirationDataValue.equals("")) {
            result = "--";
        }
        return result;
    }

    public void setExpirationDataValue(String value) {
        this.ExpirationDataValue = value;
    }

    public String getRedeemStatus() {
        return this.redeemStatus;
    }

    public void setRedeemStatus(String value) {
        this.redeemStatus = value;
    }

    public boolean isAbnormal() {
        return this.isAbnormal;
    }

    public void setAbnormal(boolean value) {
        this.isAbnormal = value;
    }

    /**
     * The field IsAutoContinue is capitalised, but its accessors are isAutoContinue and
     * setAutoContinue. isGdlcShareExpiration follows the same pattern for IsGdlcShareExpiration.
     */
    public boolean isAutoContinue() {
        return this.IsAutoContinue;
    }

    public void setAutoContinue(boolean value) {
        this.IsAutoContinue = value;
    }

    public String getBuyState() {
        return this.BuyState;
    }

    public void setBuyState(String value) {
        this.BuyState = value;
    }

    /**
     * Returns -1 when setRedeemType has never been called.
     */
    public int getRedeemType() {
        return this.RedeemType;
    }

    public void setRedeemType(int value) {
        this.RedeemType = value;
    }

    public boolean isGdlcShareExpiration() {
        return this.IsGdlcShareExpiration;
    }

    public void setGdlcShareExpiration(boolean value) {
        this.IsGdlcShareExpiration = value;
    }

    public String getProfitDay() {
        return this.ProfitDay;
    }

    public void setProfitDay(String value) {
        this.ProfitDay = value;
    }

    public String getNavdateRemark() {
        return this.NavdateRemark;
    }

    public void setNavdateRemark(String value) {
        this.NavdateRemark = value;
    }

    /**
     * Returns the stored FundExplainBean reference, which is null until setFundExplain is called.
     */
    public FundExplainBean getFundExplain() {
        return this.FundExplain;
    }

    public void setFundExplain(FundExplainBean fundExplainBean) {
        this.FundExplain = fundExplainBean;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it change this bean as well.
     */
    public List<FundShareAccountInfo> getShareAccounts() {
        return this.ShareAccounts;
    }

    public void setShareAccounts(List<FundShareAccountInfo> list) {
        this.ShareAccounts = list;
    }

    public String getNavTips() {
        return this.NavTips;
    }

    public void setNavTips(String value) {
        this.NavTips = value;
    }
}
