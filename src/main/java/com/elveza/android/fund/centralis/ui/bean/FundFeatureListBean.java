/*
 * Describes one feature-list module: header text, a more-link, a module type and code, and a list
 * of ItemsBean rows. Each row keeps its yield rate as text and derives display choices from it:
 * getYieldRateDouble parses the text, and the color, background and text-size getters branch on
 * that number or on the text's length. Colors come from the base module's R class, while the
 * background drawables come from the centralis module's R class.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;
import java.util.List;

public class FundFeatureListBean implements Serializable {

    private String StyleType;
    private int ModuldType;
    private String FundCodes;
    /**
     * Page size is text, not a number, so callers must parse it and handle null or non-numeric
     * values.
     */
    private String PageSize;
    private String MoreText;
    private FundHomeMoreLinkItem MoreLink;
    private String ModuleCode;
    private String Title;
    private String SubTitle;
    private List<ItemsBean> Items;

    public String getStyleType() {
        return StyleType;
    }

    public void setStyleType(final String StyleType) {
        this.StyleType = StyleType;
    }

    public int getModuldType() {
        return ModuldType;
    }

    public void setModuldType(final int ModuldType) {
        this.ModuldType = ModuldType;
    }

    public String getFundCodes() {
        return FundCodes;
    }

    public void setFundCodes(final String FundCodes) {
        this.FundCodes = FundCodes;
    }

    public String getPageSize() {
        return PageSize;
    }

    public void setPageSize(final String PageSize) {
        this.PageSize = PageSize;
    }

    public String getMoreText() {
        return MoreText;
    }

    public void setMoreText(final String MoreText) {
        this.MoreText = MoreText;
    }

    public FundHomeMoreLinkItem getMoreLink() {
        return MoreLink;
    }

    public void setMoreLink(final FundHomeMoreLinkItem MoreLink) {
        this.MoreLink = MoreLink;
    }

    public String getModuleCode() {
        return ModuleCode;
    }

    public void setModuleCode(final String ModuleCode) {
        this.ModuleCode = ModuleCode;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(final String Title) {
        this.Title = Title;
    }

    public String getSubTitle() {
        return SubTitle;
    }

    public void setSubTitle(final String SubTitle) {
        this.SubTitle = SubTitle;
    }

    public List<ItemsBean> getItems() {
        return Items;
    }

    public void setItems(final List<ItemsBean> Items) {
        this.Items = Items;
    }

    public static class ItemsBean implements Serializable {

        private String ClType;
        private String Title;
        private String SubTitle;
        private String SubColor;
        private String YieldRate;
        private String PeriodText;
        private String Tip;
        private String TipColor;
        private boolean IsTipText;
        private FundHomeMoreLinkItem Link;
        private String ShowunitMark;

        public String getShowunitMark() {
            return ShowunitMark;
        }

        public void setShowunitMark(final String showunitMark) {
            ShowunitMark = showunitMark;
        }

        public String getClType() {
            return ClType;
        }

        public void setClType(final String ClType) {
            this.ClType = ClType;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(final String Title) {
            this.Title = Title;
        }

        public String getSubTitle() {
            return SubTitle;
        }

        public void setSubTitle(final String SubTitle) {
            this.SubTitle = SubTitle;
        }

        public String getSubColor() {
            return SubColor;
        }

        public void setSubColor(final String SubColor) {
            this.SubColor = SubColor;
        }

        public String getYieldRate() {
            return YieldRate;
        }

        /**
         * Returns the rate as a double, or 0 for null or unparsable text. Double.parseDouble trims
         * spaces and accepts "NaN" and "Infinity", so "NaN" gives NaN rather than 0 and fails both
         * comparisons in the color getters below.
         */
        public double getYieldRateDouble() {
            double fUpDownRare = 0d;
            try {
                fUpDownRare = Double.parseDouble(YieldRate);
            } catch (NumberFormatException | NullPointerException e) {
                // unparsable or missing rate counts as 0
            }
            return fUpDownRare;
        }

        /**
         * Returns f_c6 only when the parsed rate equals 0, which covers missing text, unparsable
         * text and "-0"; every other value, positive, negative or NaN, gets f_c14. Example: "0.00"
         * parses to 0.0 and gives f_c6, while "-1.2" gives f_c14. The text is parsed again for
         * each comparison.
         */
        public int getYieldRateColor() {
            return getYieldRateDouble() > 0 ? R.color.f_c14 : getYieldRateDouble() == 0 ? R.color.f_c6 : R.color.f_c14;
        }

        /**
         * Picks a round background by sign: above 0 gives the red drawable, exactly 0 the black
         * one, and anything else the green one. Example: "2.5" gives red, "abc" parses to 0 and
         * gives black, "-0.3" gives green, and "NaN" also lands on green.
         */
        public int getYieldRateBackgroundColor() {
            return getYieldRateDouble() > 0 ? com.elveza.android.fund.centralis.R.drawable.f_bg_circle_red
                    : getYieldRateDouble() == 0 ? com.elveza.android.fund.centralis.R.drawable.f_bg_circle_black
                    : com.elveza.android.fund.centralis.R.drawable.f_bg_circle_green;
        }

        /**
         * Returns 18 when the rate text is longer than 5 characters and 22 otherwise; the unit is
         * left to the caller. Example: "12.345" has 6 characters and gives 18, while "3.21" has 4
         * and gives 22. YieldRate must be non-null, since length() is called on it directly.
         */
        public int getYieldTextSize() {
            return YieldRate.length() > 5 ? 18 : 22;
        }

        public void setYieldRate(final String YieldRate) {
            this.YieldRate = YieldRate;
        }

        public String getPeriodText() {
            return PeriodText;
        }

        public void setPeriodText(final String PeriodText) {
            this.PeriodText = PeriodText;
        }

        public String getTip() {
            return Tip;
        }

        public void setTip(final String Tip) {
            this.Tip = Tip;
        }

        public String getTipColor() {
            return TipColor;
        }

        public void setTipColor(final String TipColor) {
            this.TipColor = TipColor;
        }

        /**
         * The getter keeps the field's Is prefix, so the bean property name is isTipText.
         */
        public boolean isIsTipText() {
            return IsTipText;
        }

        public void setIsTipText(final boolean IsTipText) {
            this.IsTipText = IsTipText;
        }

        public FundHomeMoreLinkItem getLink() {
            return Link;
        }

        public void setLink(final FundHomeMoreLinkItem Link) {
            this.Link = Link;
        }
    }
}
