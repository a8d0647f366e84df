/*
 * Carries rate data for one fund: its charge type, fund identity, business amount limits, Rg and
 * Sg append minimums, a free-text message, two fee lists and a nested business protocol record.
 * Aside from accessors, isChageTypeFront classifies the charge type by matching text, and toString
 * dumps most fields for logs. BusinessProtocolBean groups a signed flag, a protocol code and a
 * list of modules.
 */
package com.elveza.android.fund.retrofit.bean;

import com.elveza.android.fund.bean.Fee;
import com.elveza.android.fund.bean.FundModuleModel;

import java.io.Serializable;
import java.util.List;

public class RateV2 implements Serializable {

    private String ChargeType;
    private String FundType;
    private String FundRisk;
    private String FundName;
    private String FundCode;
    /**
     * MinBusinLimit and MaxBusinLimit are doubles and read 0.0 when unset.
     */
    private double MinBusinLimit;
    private double MaxBusinLimit;
    /**
     * The two append minimums are ints, unlike the double business limits above.
     */
    private int MinRgAppend;
    private int MinSgAppend;
    private String OtherMessage;
    /**
     * DiscountRateList and HqbDiscountRateList are separate lists of Fee, set independently;
     * either may be null when unset.
     */
    private List<Fee> DiscountRateList;
    private List<Fee> HqbDiscountRateList;

    private BusinessProtocolBean BusinessProtocol;

    public String getChargeType() {
        return ChargeType;
    }

    public void setChargeType(String chargeType) {
        ChargeType = chargeType;
    }

    public String getFundType() {
        return FundType;
    }

    public void setFundType(String fundType) {
        FundType = fundType;
    }

    public String getFundRisk() {
        return FundRisk;
    }

    public void setFundRisk(String fundRisk) {
        FundRisk = fundRisk;
    }

    public String getFundName() {
        return FundName;
    }

    public void setFundName(String fundName) {
        FundName = fundName;
    }

    public String getFundCode() {
        return FundCode;
    }

    public void setFundCode(String fundCode) {
        FundCode = fundCode;
    }

    public double getMinBusinLimit() {
        return MinBusinLimit;
    }

    public void setMinBusinLimit(double minBusinLimit) {
        MinBusinLimit = minBusinLimit;
    }

    public double getMaxBusinLimit() {
        return MaxBusinLimit;
    }

    public void setMaxBusinLimit(double maxBusinLimit) {
        MaxBusinLimit = maxBusinLimit;
    }

    public int getMinRgAppend() {
        return MinRgAppend;
    }

    public void setMinRgAppend(int minRgAppend) {
        MinRgAppend = minRgAppend;
    }

    public int getMinSgAppend() {
        return MinSgAppend;
    }

    public void setMinSgAppend(int minSgAppend) {
        MinSgAppend = minSgAppend;
    }

    public String getOtherMessage() {
        return OtherMessage;
    }

    public void setOtherMessage(String otherMessage) {
        OtherMessage = otherMessage;
    }

    /**
     * Returns the stored list itself, so a caller that edits it also changes this bean's list.
     */
    public List<Fee> getDiscountRateList() {
        return DiscountRateList;
    }

    public void setDiscountRateList(List<Fee> discountRateList) {
        DiscountRateList = discountRateList;
    }

    public List<Fee> getHqbDiscountRateList() {
        return HqbDiscountRateList;
    }

    public void setHqbDiscountRateList(List<Fee> hqbDiscountRateList) {
        HqbDiscountRateList = hqbDiscountRateList;
    }

    /**
     * True only when ChargeType equals this exact label text; any other text gives false,
     * including a code such as "0", which RedemptionFundRate tests for. ChargeType must be set,
     * since equals is called on it.
     */
    public boolean isChageTypeFront() {
        if (ChargeType.equals("前端收费")) {
            return true;
        }

        return false;
    }

    @Override
    public String toString() {
        // The lists print through List.toString, which calls each Fee's own toString;
        // BusinessProtocol is left out of the output.
        return "RateV2{" +
                "ChargeType='" + ChargeType + '\'' +
                ", FundType='" + FundType + '\'' +
                ", FundRisk='" + FundRisk + '\'' +
                ", FundName='" + FundName + '\'' +
                ", FundCode='" + FundCode + '\'' +
                ", MinBusinLimit=" + MinBusinLimit +
                ", MaxBusinLimit=" + MaxBusinLimit +
                ", MinRgAppend=" + MinRgAppend +
                ", MinSgAppend=" + MinSgAppend +
                ", OtherMessage='" + OtherMessage + '\'' +
                ", DiscountRateList=" + DiscountRateList +
                ", HqbDiscountRateList=" + HqbDiscountRateList +
                '}';
    }

    public BusinessProtocolBean getBusinessProtocol() {
        return BusinessProtocol;
    }

    public void setBusinessProtocol(BusinessProtocolBean BusinessProtocol) {
        this.BusinessProtocol = BusinessProtocol;
    }

    /**
     * Declared static, so an instance holds no reference to an enclosing RateV2 and can be created
     * and serialized by itself.
     */
    public static class BusinessProtocolBean implements Serializable {

        /**
         * Reads false when unset, the same as an explicit not-signed value.
         */
        private boolean HasSigned;
        private String ProtocolCode;
        private List<FundModuleModel> Modules;

        public boolean isHasSigned() {
            return HasSigned;
        }

        public void setHasSigned(boolean HasSigned) {
            this.HasSigned = HasSigned;
        }

        public String getProtocolCode() {
            return ProtocolCode;
        }

        public void setProtocolCode(String ProtocolCode) {
            this.ProtocolCode = ProtocolCode;
        }

        /**
         * Returns the stored module list itself, not a copy.
         */
        public List<FundModuleModel> getModules() {
            return Modules;
        }

        public void setModules(List<FundModuleModel> Modules) {
            this.Modules = Modules;
        }
    }
}
