/*
 * Extends FundSummary with per-fund holding details: nav, nav date, accrual, daily rise, profit
 * figures in formatted and NF forms, type codes, mode, pending-transaction count, coupon fortune,
 * tips and feature flags. Getters for nav, nav date, accrual, daily rise, unconfirmed buy share
 * and natural-day profit swap values that DisplayFormatUtil.isEmptyValue flags for "--", while the
 * remaining string getters return stored values unchanged. getDailyRise relies on the private
 * getDailyRiseDouble to pick a plus sign, and the Double getters parse the raw strings, giving 0
 * on failure.
 */
package com.elveza.android.fund.fundtrade.bean;

import com.elveza.android.fund.util.DisplayFormatUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HoldDetail extends FundSummary implements  Serializable{
    private String DailyRise;
    private String UnConfirmedBuyShare;

    private String UnitAccrual;
    private String Navdate;
    private String FundNav;
    private String AccumulativeProfit;
    private String NFAccumulativeProfit;
    private String NoFormatFdProfit;
    private String NoFormatTotalAmount;//不带单位的总资产
    private String FundType;
    /**
     * Has no initializer, so it starts false; the other booleans likewise start false, and
     * ModelType and OnWayTransactionCount start at 0.
     */
    private boolean YesOrTodayProfit;
    private String NFNaturalDayProfit;
    private String NaturalDayProfit;
    private String FundDerivativeType;
    private String FinancialType;
    private List<String> FundDerivativeTypeList;
    private int OnWayTransactionCount;
    private String IncomeType;
    private FundCouponFortuneBean Fortune;
    private boolean EnableSh;//Y切换按钮是否显示
    private boolean EnableAppointment;//Y申购按钮是否显示
    private boolean IsAutoContinue;

    private int ModelType;

    public String getFundType() {
        return FundType;
    }

    public void setFundType(String fundType) {
        FundType = fundType;
    }

    public FundCouponFortuneBean getFortune() {
        return Fortune;
    }

    public void setFortune(FundCouponFortuneBean fortune) {
        Fortune = fortune;
    }

    public int getOnWayTransactionCount() {
        return OnWayTransactionCount;
    }

    public void setOnWayTransactionCount(int onWayTransactionCount) {
        OnWayTransactionCount = onWayTransactionCount;
    }

    public ArrayList<Tip> getTips() {
        return Tips;
    }

    public void setTips(ArrayList<Tip> tips) {
        Tips = tips;
    }

    /**
     * Declared after its accessors, yet still set to an empty list before any constructor body
     * runs, so getTips is non-null unless setTips is given null; both accessors share the list
     * reference.
     */
    private ArrayList<Tip> Tips = new ArrayList<>();



    public String getFundDerivativeType() {
        return FundDerivativeType;
    }

    public void setFundDerivativeType(String fundDerivativeType) {
        FundDerivativeType = fundDerivativeType;
    }

    public String getFinancialType() {return FinancialType;}

    public void setFinancialType(String financialType) {FinancialType = financialType;}

    public String getFundNav() {
        if(DisplayFormatUtil.isEmptyValue(FundNav))
            return "--";
        return FundNav;
    }

    public void setFundNav(String fundNav) {
        FundNav = fundNav;
    }

    public String getNavdate() {
        if(DisplayFormatUtil.isEmptyValue(Navdate))
            return "--";
        return Navdate;
    }

    public void setNavdate(String navdate) {
        Navdate = navdate;
    }

    public String getUnitAccrual() {
        if(DisplayFormatUtil.isEmptyValue(UnitAccrual))
            return "--";
        return UnitAccrual;
    }

    public void setUnitAccrual(String unitAccrual) {
        UnitAccrual = unitAccrual;
    }

    /**
     * "2.1" gives "+2.1%", "-1.3" gives "-1.3%" and "0.00" gives "0.00%"; an unparseable value
     * counts as 0 and is shown as given, followed by "%".
     */
    public String getDailyRise() {
        if(DisplayFormatUtil.isEmptyValue(DailyRise))
            return "--";
        return getDailyRiseDouble() > 0 ? "+" + DailyRise + "%"  : DailyRise + "%";
    }

    /**
     * Returns 0 for empty or unparseable text, swallowing the exception; getDailyRise uses it only
     * to choose the sign.
     */
    private double getDailyRiseDouble(){
        if(DisplayFormatUtil.isEmptyValue(DailyRise))
            return 0;
        try {
            Double v = Double.valueOf(DailyRise);
            return v;
        }catch (NumberFormatException e){
        }
        return 0;
    }
    public void setDailyRise(String dailyRise) {
        DailyRise = dailyRise;
    }

    public String getUnConfirmedBuyShare() {
        if(DisplayFormatUtil.isEmptyValue(UnConfirmedBuyShare))
            return "--";
        return UnConfirmedBuyShare;
    }

    /**
     * Empty text returns 0 at once; a non-empty value that cannot be parsed prints its stack trace
     * and also yields 0, while "100.50" gives 100.5.
     */
    public double getDoubleUnConfirmedBuyShare() {
        if(DisplayFormatUtil.isEmptyValue(UnConfirmedBuyShare))
            return 0;
        double number=0;
        try{
           number= Double.valueOf(UnConfirmedBuyShare);
        } catch (NumberFormatException e){
            e.printStackTrace();
        }
        return number;
    }

    public void setUnConfirmedBuyShare(String unConfirmedBuyShare) {
        UnConfirmedBuyShare = unConfirmedBuyShare;
    }

    /**
     * Returns the raw value, possibly null; neither this getter nor the other NoFormat and NF
     * getters substitutes "--".
     */
    public String getNoFormatFdProfit() {
        return NoFormatFdProfit;
    }

    public void setNoFormatFdProfit(String noFormatFdProfit) {
        NoFormatFdProfit = noFormatFdProfit;
    }

    public String getNoFormatTotalAmount() {
        return NoFormatTotalAmount;
    }

    public void setNoFormatTotalAmount(String noFormatTotalAmount) {
        NoFormatTotalAmount = noFormatTotalAmount;
    }

    public String getAccumulativeProfit() {
        return AccumulativeProfit;
    }

    public void setAccumulativeProfit(String accumulativeProfit) {
        AccumulativeProfit = accumulativeProfit;
    }

    public String getNFAccumulativeProfit() {
        return NFAccumulativeProfit;
    }

    public void setNFAccumulativeProfit(String NFAccumulativeProfit) {
        this.NFAccumulativeProfit = NFAccumulativeProfit;
    }

    public boolean isYesOrTodayProfit() {
        return YesOrTodayProfit;
    }

    public void setYesOrTodayProfit(boolean yesOrTodayProfit) {
        YesOrTodayProfit = yesOrTodayProfit;
    }

    /**
     * Substitutes "--" for empty values, whereas getNFNaturalDayProfit returns its own field raw.
     */
    public String getNaturalDayProfit() {
        if(DisplayFormatUtil.isEmptyValue(NaturalDayProfit))
            return "--";
        return NaturalDayProfit;
    }

    /**
     * Empty text and a parse failure both give 0.0 with no stack trace printed; "-3.2" gives -3.2.
     */
    public double getNaturalDayProfitDouble(){
        if(DisplayFormatUtil.isEmptyValue(NaturalDayProfit))
            return 0.0d;
        try {
            Double v = Double.valueOf(NaturalDayProfit);
            return v;
        }catch (NumberFormatException e){
            return 0.0d;
        }
    }
    public void setNaturalDayProfit(String naturalDayProfit) {
        NaturalDayProfit = naturalDayProfit;
    }

    public String getNFNaturalDayProfit() {
        return NFNaturalDayProfit;
    }

    public void setNFNaturalDayProfit(String NFNaturalDayProfit) {
        this.NFNaturalDayProfit = NFNaturalDayProfit;
    }

    public String getIncomeType() {
        return IncomeType;
    }

    public void setIncomeType(String incomeType){
        IncomeType=incomeType;
    }


    /**
     * Colours the raw DailyRise, not the signed percent text from getDailyRise.
     */
    public int getDailyRiseColor() {
        return DisplayFormatUtil.defaultColorForChange(DailyRise);
    }

    public int getModelType() {
        return ModelType;
    }

    public void setModelType(int modelType) {
        ModelType = modelType;
    }

    /**
     * May return null, because the field has no initializer.
     */
    public List<String> getFundDerivativeTypeList() {
        return FundDerivativeTypeList;
    }

    public void setFundDerivativeTypeList(List<String> fundDerivativeTypeList) {
        FundDerivativeTypeList = fundDerivativeTypeList;
    }

    public boolean isEnableSh() {
        return EnableSh;
    }

    public void setEnableSh(boolean enableSh) {
        EnableSh = enableSh;
    }

    public boolean isEnableAppointment() {
        return EnableAppointment;
    }

    public void setEnableAppointment(boolean enableAppointment) {
        EnableAppointment = enableAppointment;
    }


    /**
     * Reads the IsAutoContinue field; the accessor pair is named isAutoContinue and
     * setAutoContinue.
     */
    public boolean isAutoContinue() {
        return IsAutoContinue;
    }

    public void setAutoContinue(boolean autoContinue) {
        IsAutoContinue = autoContinue;
    }
}
