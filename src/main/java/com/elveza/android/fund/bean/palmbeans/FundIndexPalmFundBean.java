/*
 * Holds one fund holding as text and flags, filled once from a JSON object by the constructor. The
 * constructor uses the lenient opt accessors, so a missing key gives an empty string, 0 or false
 * rather than an exception. It also turns the four amount fields into formatted strings at that
 * point. After that, the getters return stored values unchanged and the setters replace them
 * without checks.
 */
package com.elveza.android.fund.bean.palmbeans;

import com.elveza.android.fund.util.DisplayFormatUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class FundIndexPalmFundBean implements Serializable {
    /**
     * Fixed version id checked when a serialized instance is read back; changing it makes earlier
     * serialized forms unreadable.
     */
    private static final long serialVersionUID = 14564686L;
    /**
     * Holds the fully qualified name of this class as a constant string.
     */
    public static final String KEY = FundIndexPalmFundBean.class.getName();
    /**
     * Plain text copied from the JSON as is, with no parsing or formatting applied.
     */
    private String fundCode, fundName, nav, navdate;
    /**
     * Already-formatted text rather than a number, because the constructor passes MarketValue
     * through DisplayFormatUtil before storing; any arithmetic needs it parsed back.
     */
    private String marketValue;
    private String profitValue;
    private String availableVol;
    private String totalVol;
    private String allowBusin;
    /**
     * The four enable flags are false whenever their key is missing, because optBoolean falls back
     * to false.
     */
    private boolean enableSg;
    private boolean enableRg;
    private boolean enableDt;
    private boolean enableSh;
    private String bankName;
    private String bankCardNo;
    private String shareId;
    private String bankCode;

    /**
     * Reads every field from jsonObject in one pass. A null argument throws NullPointerException
     * at the first opt call, while missing text keys leave empty strings rather than null.
     */
    public FundIndexPalmFundBean(JSONObject jsonObject){
        this.setFundCode(jsonObject.optString("FundCode"));
        this.setFundName(jsonObject.optString("FundName"));
        this.setNav(jsonObject.optString("Nav"));
        this.setNavdate(jsonObject.optString("Navdate"));
        // optDouble falls back to 0 for a missing or non-numeric value, so an absent MarketValue
        // is formatted from 0.0. The empty-string concatenation turns the formatted result into a
        // String.
        this.setMarketValue(""+ DisplayFormatUtil.formatAdaptiveDecimal(jsonObject.optDouble("MarketValue",0)));
        this.setProfitValue(""+DisplayFormatUtil.formatAdaptiveDecimal(jsonObject.optDouble("ProfitValue",0)));
        this.setAvailableVol(""+DisplayFormatUtil.formatAdaptiveDecimal(jsonObject.optDouble("AvailableVol",0)));
        this.setTotalVol(""+DisplayFormatUtil.formatAdaptiveDecimal(jsonObject.optDouble("TotalVol",0)));
        this.setAllowBusin(jsonObject.optString("AllowBusin"));
        this.setEnableSg(jsonObject.optBoolean("EnableSg"));
        this.setEnableRg(jsonObject.optBoolean("EnableRg"));
        this.setEnableDt(jsonObject.optBoolean("EnableDt"));
        this.setEnableSh(jsonObject.optBoolean("EnableSh"));
        this.setBankName(jsonObject.optString("BankName"));
        this.setBankCardNo(jsonObject.optString("BankCardNo"));
        // The bank fields and ShareId go through independent setters, so their order here has no
        // effect.
        this.setBankCode(jsonObject.optString("BankCode"));
        this.setShareId(jsonObject.optString("ShareId"));
    }

    public String getFundCode() {
        return fundCode;
    }

    public void setFundCode(String fundCode) {
        this.fundCode = fundCode;
    }

    public String getFundName() {
        return fundName;
    }

    public void setFundName(String fundName) {
        this.fundName = fundName;
    }

    public String getNav() {
        return nav;
    }

    public void setNav(String nav) {
        this.nav = nav;
    }

    public String getNavdate() {
        return navdate;
    }

    public void setNavdate(String navdate) {
        this.navdate = navdate;
    }

    public String getMarketValue() {
        return marketValue;
    }

    public void setMarketValue(String marketValue) {
        this.marketValue = marketValue;
    }

    public String getProfitValue() {
        return profitValue;
    }

    public void setProfitValue(String profitValue) {
        this.profitValue = profitValue;
    }

    public String getAvailableVol() {
        return availableVol;
    }

    public void setAvailableVol(String availableVol) {
        this.availableVol = availableVol;
    }

    public String getTotalVol() {
        return totalVol;
    }

    public void setTotalVol(String totalVol) {
        this.totalVol = totalVol;
    }

    public String getAllowBusin() {
        return allowBusin;
    }

    public void setAllowBusin(String allowBusin) {
        this.allowBusin = allowBusin;
    }

    public boolean isEnableSg() {
        return enableSg;
    }

    public void setEnableSg(boolean enableSg) {
        this.enableSg = enableSg;
    }

    public boolean isEnableRg() {
        return enableRg;
    }

    public void setEnableRg(boolean enableRg) {
        this.enableRg = enableRg;
    }

    public boolean isEnableDt() {
        return enableDt;
    }

    public void setEnableDt(boolean enableDt) {
        this.enableDt = enableDt;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    public boolean isEnableSh() {
        return enableSh;
    }

    public void setEnableSh(boolean enableSh) {
        this.enableSh = enableSh;
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }
}
