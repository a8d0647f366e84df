/*
 * Describes one fund's trading profile. It holds identity and naming fields; type, risk, charge
 * and state codes with their display names; a set of per-business enable flags; minimum and
 * maximum amount limits; and fixed-open, appointment and transfer details. Every member is a plain
 * field with a getter and a setter, so the bean applies no rules of its own and callers decide
 * what each flag or limit allows.
 */
package com.elveza.android.fund.retrofit.bean;

import java.io.Serializable;

public class GetFundInfo implements Serializable {
    private String FundExType;
    private String FullRedemptionTip;
    /**
     * CanBuy and the boolean flags below read false when unset, so a missing flag cannot be told
     * apart from one explicitly set to false.
     */
    private boolean CanBuy;
    private String ChargeType;
    private String ChargeTypeName;
    /**
     * The Enable flags are independent of each other and of CanBuy; nothing here derives one from
     * another, so a caller checking a business reads the matching flag directly.
     */
    private boolean EnableDt;
    private boolean EnableRg;
    private boolean EnableSg;
    private boolean EnableSh;
    private boolean EnableTransIn;
    private boolean EnableZh;
    /**
     * FundCode and the name and company fields are plain strings; the setters store them as given,
     * including null.
     */
    private String FundCode;
    private String FundCompany;
    private String FundCompanyNo;
    private String FundFirstLetter;
    private String FundFullName;
    private String FundName;
    /**
     * FundRisk and FundRiskName are set separately, as are the other code and name pairs here, so
     * nothing keeps each pair in step.
     */
    private String FundRisk;
    private String FundRiskName;
    private String FundSpell;
    private String FundState;
    private String FundStateName;
    private String FundType;
    private String FundTypeName;
    /**
     * MaxRg and MaxSh are strings while MaxSg and the Min limits are doubles. Those two must
     * therefore be parsed before any numeric comparison, and non-numeric text fails only at that
     * point.
     */
    private String MaxRg;
    /**
     * An unset double reads 0.0, so for MaxSg and the Min limits an absent value looks the same as
     * a real zero.
     */
    private double MaxSg;
    private String MaxSh;
    private double MinRg;
    private double MinSg;
    private double MinSh;
    private double MinHold; //最低持有
    private double MinSgAppend;// 最低追加
    private String FinancialType; //理财基金类型
    /**
     * FinancialRound is a double, so a whole term such as 7 is read back as 7.0.
     */
    private double FinancialRound; //理财基金期限
    private boolean FixedOpen; //定开基金标志
    private String FixedOpenTip; //定开基金提示
    private boolean CanMakeAppointment;//是否可预约
    /**
     * AllowBusin stays one string; nothing here splits or parses it into separate businesses.
     */
    private String AllowBusin;//可使用的交易业务

    /**
     * TransCodes is likewise one string and is not split here.
     */
    private String TransCodes;//转托管关联的基金编号

    public boolean isCanBuy() {
        return CanBuy;
    }

    public void setCanBuy(boolean canBuy) {
        CanBuy = canBuy;
    }

    public String getFundCode() {
        return FundCode;
    }

    public void setFundCode(String fundCode) {
        FundCode = fundCode;
    }

    public String getFundName() {
        return FundName;
    }

    public void setFundName(String fundName) {
        FundName = fundName;
    }

    public String getFundFirstLetter() {
        return FundFirstLetter;
    }

    public void setFundFirstLetter(String fundFirstLetter) {
        FundFirstLetter = fundFirstLetter;
    }

    public String getFundFullName() {
        return FundFullName;
    }

    public void setFundFullName(String fundFullName) {
        FundFullName = fundFullName;
    }

    public String getFundSpell() {
        return FundSpell;
    }

    public void setFundSpell(String fundSpell) {
        FundSpell = fundSpell;
    }

    public String getFundType() {
        return FundType;
    }

    public void setFundType(String fundType) {
        FundType = fundType;
    }

    public String getFundTypeName() {
        return FundTypeName;
    }

    public void setFundTypeName(String fundTypeName) {
        FundTypeName = fundTypeName;
    }

    public String getFundCompanyNo() {
        return FundCompanyNo;
    }

    public void setFundCompanyNo(String fundCompanyNo) {
        FundCompanyNo = fundCompanyNo;
    }

    public String getFundCompany() {
        return FundCompany;
    }

    public void setFundCompany(String fundCompany) {
        FundCompany = fundCompany;
    }

    public String getFundRisk() {
        return FundRisk;
    }

    public void setFundRisk(String fundRisk) {
        FundRisk = fundRisk;
    }

    public String getFundRiskName() {
        return FundRiskName;
    }

    public void setFundRiskName(String fundRiskName) {
        FundRiskName = fundRiskName;
    }

    public String getChargeType() {
        return ChargeType;
    }

    public void setChargeType(String chargeType) {
        ChargeType = chargeType;
    }

    public String getChargeTypeName() {
        return ChargeTypeName;
    }

    public void setChargeTypeName(String chargeTypeName) {
        ChargeTypeName = chargeTypeName;
    }

    public String getFundState() {
        return FundState;
    }

    public void setFundState(String fundState) {
        FundState = fundState;
    }

    public String getFundStateName() {
        return FundStateName;
    }

    public void setFundStateName(String fundStateName) {
        FundStateName = fundStateName;
    }

    public boolean isEnableTransIn() {
        return EnableTransIn;
    }

    /**
     * 是否可以转入
     */
    public void setEnableTransIn(boolean enableTransIn) {
        EnableTransIn = enableTransIn;
    }

    public String getAllowBusin() {
        return AllowBusin;
    }

    public void setAllowBusin(String allowBusin) {
        AllowBusin = allowBusin;
    }

    public boolean isEnableSg() {
        return EnableSg;
    }

    public void setEnableSg(boolean enableSg) {
        EnableSg = enableSg;
    }

    public boolean isEnableRg() {
        return EnableRg;
    }

    public void setEnableRg(boolean enableRg) {
        EnableRg = enableRg;
    }

    public boolean isEnableDt() {
        return EnableDt;
    }

    public void setEnableDt(boolean enableDt) {
        EnableDt = enableDt;
    }

    public boolean isEnableZh() {
        return EnableZh;
    }

    public void setEnableZh(boolean enableZh) {
        EnableZh = enableZh;
    }

    public String getTransCodes() {
        return TransCodes;
    }

    public void setTransCodes(String transCodes) {
        TransCodes = transCodes;
    }

    public boolean isEnableSh() {

        return EnableSh;
    }

    public void setEnableSh(boolean enableSh) {
        EnableSh = enableSh;
    }

    public double getMaxSg() {
        return MaxSg;
    }

    public void setMaxSg(double maxSg) {
        MaxSg = maxSg;
    }

    /**
     * Returns the raw text; unlike getMaxSg, the result needs parsing before it can be used as a
     * number.
     */
    public String getMaxRg() {
        return MaxRg;
    }

    public void setMaxRg(String maxRg) {
        MaxRg = maxRg;
    }

    /**
     * Same as getMaxRg: the limit comes back as text, not as a double.
     */
    public String getMaxSh() {
        return MaxSh;
    }

    public void setMaxSh(String maxSh) {
        MaxSh = maxSh;
    }

    public double getMinRg() {
        return MinRg;
    }

    public void setMinRg(double minRg) {
        MinRg = minRg;
    }

    public double getMinSg() {
        return MinSg;
    }

    public void setMinSg(double minSg) {
        MinSg = minSg;
    }

    public double getMinSh() {
        return MinSh;
    }

    public void setMinSh(double minSh) {
        MinSh = minSh;
    }

    /**
     * Returns 0.0 when the limit was never set, as every double getter here does.
     */
    public double getMinHold() {
        return MinHold;
    }

    public void setMinHold(double minHold) {
        MinHold = minHold;
    }

    public double getMinSgAppend() {
        return MinSgAppend;
    }

    public void setMinSgAppend(double minSgAppend) {
        MinSgAppend = minSgAppend;
    }

    public String getFinancialType() {
        return FinancialType;
    }

    public void setFinancialType(String financialType) {
        FinancialType = financialType;
    }

    public double getFinancialRound() {
        return FinancialRound;
    }

    public void setFinancialRound(double financialRound) {
        FinancialRound = financialRound;
    }

    /**
     * FixedOpen and FixedOpenTip are stored separately, so a tip can be present while the flag is
     * false.
     */
    public boolean isFixedOpen() {
        return FixedOpen;
    }

    public void setFixedOpen(boolean fixedOpen) {
        FixedOpen = fixedOpen;
    }

    public String getFixedOpenTip() {
        return FixedOpenTip;
    }

    public void setFixedOpenTip(String fixedOpenTip) {
        FixedOpenTip = fixedOpenTip;
    }

    /**
     * False when unset, like every boolean getter in this bean.
     */
    public boolean isCanMakeAppointment() {
        return CanMakeAppointment;
    }

    public void setCanMakeAppointment(boolean canMakeAppointment) {
        CanMakeAppointment = canMakeAppointment;
    }

    /**
     * FundExType sits beside FundType as a separate string; neither is derived from the other.
     */
    public String getFundExType() {
        return FundExType;
    }

    public void setFundExType(String fundExType) {
        FundExType = fundExType;
    }

    /**
     * Returns the tip text as stored, or null when it was never set.
     */
    public String getFullRedemptionTip() {
        return FullRedemptionTip;
    }

    public void setFullRedemptionTip(String fullRedemptionTip) {
        FullRedemptionTip = fullRedemptionTip;
    }
}
