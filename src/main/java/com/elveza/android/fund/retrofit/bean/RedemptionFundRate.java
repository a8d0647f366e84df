/*
 * Carries redemption rate data for one fund: its charge type, open and redeem status, rate text, a
 * BuyCfmday value, a list of fractional charge detail entries, and a notice with a title, subtitle
 * and link. The nested detail and notice classes are static, so each can be built and serialized
 * without an outer instance. isChageTypeFront classifies the charge type by the code "0", and
 * toString gives a compact log form.
 */
package com.elveza.android.fund.retrofit.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;
import java.util.List;

public class RedemptionFundRate implements Serializable {

    private String ChargeType;
    private String OtherMessage;
    /**
     * IsFractionalCharge is a string, not a boolean, so callers compare its text rather than test
     * it directly.
     */
    private String IsFractionalCharge;
    private String OpenStatus;
    private String RedeemStatus;
    /**
     * RedemptionRates is one string and is not parsed here; the detail list carries its own Rate
     * strings separately.
     */
    private String RedemptionRates;
    private String BuyCfmday;
    /**
     * Each entry pairs a FractionalCondion string with a Rate string; the list may be null when
     * unset.
     */
    private List<RedemptionFractionalChargeDetailListBean> RedemptionFractionalChargeDetailList;

    private NoticeBean Notice;

    public String getChargeType() {
        return ChargeType;
    }

    public void setChargeType(String ChargeType) {
        this.ChargeType = ChargeType;
    }

    public String getOtherMessage() {
        return OtherMessage;
    }

    public void setOtherMessage(String OtherMessage) {
        this.OtherMessage = OtherMessage;
    }

    public String getIsFractionalCharge() {
        return IsFractionalCharge;
    }

    public void setIsFractionalCharge(String IsFractionalCharge) {
        this.IsFractionalCharge = IsFractionalCharge;
    }

    public String getOpenStatus() {
        return OpenStatus;
    }

    public void setOpenStatus(String OpenStatus) {
        this.OpenStatus = OpenStatus;
    }

    public String getRedeemStatus() {
        return RedeemStatus;
    }

    public void setRedeemStatus(String RedeemStatus) {
        this.RedeemStatus = RedeemStatus;
    }

    public String getRedemptionRates() {
        return RedemptionRates;
    }

    public void setRedemptionRates(String RedemptionRates) {
        this.RedemptionRates = RedemptionRates;
    }

    public String getBuyCfmday() {
        return BuyCfmday;
    }

    public void setBuyCfmday(String BuyCfmday) {
        this.BuyCfmday = BuyCfmday;
    }

    /**
     * Returns the stored list itself, so edits by a caller show up in this bean.
     */
    public List<RedemptionFractionalChargeDetailListBean> getRedemptionFractionalChargeDetailList() {
        return RedemptionFractionalChargeDetailList;
    }

    public void setRedemptionFractionalChargeDetailList(List<RedemptionFractionalChargeDetailListBean> RedemptionFractionalChargeDetailList) {
        this.RedemptionFractionalChargeDetailList = RedemptionFractionalChargeDetailList;
    }

    /**
     * True only for the exact code "0"; any other value gives false, such as "1" or a label text
     * like the one RateV2 tests for. Calls equals on ChargeType, so the field must be set first.
     */
    public boolean isChageTypeFront() {
        if (ChargeType.equals("0")) {
            return true;
        }

        return false;
    }

    @Override
    public String toString() {
        // Leaves out ChargeType, OpenStatus, RedeemStatus and Notice; the list prints through each
        // detail bean's own toString.
        return "RedemptionFundRate{" +
                "OtherMessage='" + OtherMessage + '\'' +
                ", IsFractionalCharge='" + IsFractionalCharge + '\'' +
                ", RedemptionRates='" + RedemptionRates + '\'' +
                ", BuyCfmday='" + BuyCfmday + '\'' +
                ", RedemptionFractionalChargeDetailList=" + RedemptionFractionalChargeDetailList +
                '}';
    }

    public NoticeBean getNotice() {
        return Notice;
    }

    public void setNotice(NoticeBean Notice) {
        this.Notice = Notice;
    }

    /**
     * Groups the notice title, subtitle and link; all three fields stay null until set.
     */
    public static class NoticeBean implements Serializable {

        private String Title;
        private String SubTitle;
        private FundHomeMoreLinkItem Link;

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getSubTitle() {
            return SubTitle;
        }

        public void setSubTitle(String subTitle) {
            SubTitle = subTitle;
        }

        public FundHomeMoreLinkItem getLink() {
            return Link;
        }

        public void setLink(FundHomeMoreLinkItem Link) {
            this.Link = Link;
        }
    }

    /**
     * Static nested bean for one detail entry, holding its condition and its rate as plain
     * strings.
     */
    public static class RedemptionFractionalChargeDetailListBean implements Serializable {

        private String FractionalCondion;
        private String Rate;

        public String getFractionalCondion() {
            return FractionalCondion;
        }

        public void setFractionalCondion(String FractionalCondion) {
            this.FractionalCondion = FractionalCondion;
        }

        public String getRate() {
            return Rate;
        }

        public void setRate(String Rate) {
            this.Rate = Rate;
        }

        /**
         * Gives readable entries inside RedemptionFundRate.toString, because List.toString calls
         * this for each element.
         */
        @Override
        public String toString() {
            return "RedemptionFractionalChargeDetailListBean{" +
                    "FractionalCondion='" + FractionalCondion + '\'' +
                    ", Rate='" + Rate + '\'' +
                    '}';
        }
    }
}
