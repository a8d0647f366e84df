/*
 * Carries a cover-flow module for high-end funds: the shared home-module fields plus a list of
 * ItemBean cards. Each card is plain data: fund code and name, tags, text for description, yield,
 * period, sale state and link, a fund bar with its own flag and text, an end time, and a
 * yield-rate list. Nothing is parsed or checked, so numbers and times stay as strings for the view
 * code to handle.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeModule;
import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.elveza.android.fund.bean.FundYieldRateBean;

import java.util.List;

public class FundHighendFMCoverFlowBean extends FundHomeModule {

    private List<ItemBean> Items;

    public List<ItemBean> getItems() {
        return Items;
    }

    public void setItems(final List<ItemBean> items) {
        Items = items;
    }

    /**
     * Non-static inner class, so each card holds a hidden reference to an enclosing module and can
     * only be constructed through one; unlike the other item beans here, it does not implement
     * Serializable.
     */
    public class ItemBean {

        private String FundCode;
        private String FundName;
        private String Tag;
        private String Description;
        /**
         * Single rate kept as text next to YieldRateList; no code here ties the two together.
         */
        private String YieldRate;
        private String PeriodText;
        private String SellState;
        private String LinkText;
        private FundHomeMoreLinkItem Link;
        private String FundTag;
        private String FundTagSub;
        /**
         * Defaults to false when never set.
         */
        private boolean IsShowFundBar;
        private String FundBarText;
        private String FundBar;
        /**
         * End time is kept as unparsed text, so any date handling happens in the caller.
         */
        private String EndTime;
        /**
         * The list reference is stored and returned as is, so it is null until set.
         */
        private List<FundYieldRateBean> YieldRateList;

        public String getFundCode() {
            return FundCode;
        }

        public void setFundCode(final String FundCode) {
            this.FundCode = FundCode;
        }

        public String getFundName() {
            return FundName;
        }

        public void setFundName(final String FundName) {
            this.FundName = FundName;
        }

        public String getTag() {
            return Tag;
        }

        public void setTag(final String Tag) {
            this.Tag = Tag;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(final String Description) {
            this.Description = Description;
        }

        public String getYieldRate() {
            return YieldRate;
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

        public String getSellState() {
            return SellState;
        }

        public void setSellState(final String SellState) {
            this.SellState = SellState;
        }

        public String getLinkText() {
            return LinkText;
        }

        public void setLinkText(final String LinkText) {
            this.LinkText = LinkText;
        }

        public FundHomeMoreLinkItem getLink() {
            return Link;
        }

        public void setLink(final FundHomeMoreLinkItem Link) {
            this.Link = Link;
        }

        public String getFundTag() {
            return FundTag;
        }

        public void setFundTag(final String FundTag) {
            this.FundTag = FundTag;
        }

        public String getFundTagSub() {
            return FundTagSub;
        }

        public void setFundTagSub(final String FundTagSub) {
            this.FundTagSub = FundTagSub;
        }

        /**
         * These accessors drop the field's Is prefix, so the bean property is showFundBar while
         * the field stays IsShowFundBar.
         */
        public boolean isShowFundBar() {
            return IsShowFundBar;
        }

        public void setShowFundBar(final boolean showFundBar) {
            IsShowFundBar = showFundBar;
        }

        public String getFundBarText() {
            return FundBarText;
        }

        public void setFundBarText(final String FundBarText) {
            this.FundBarText = FundBarText;
        }

        public String getFundBar() {
            return FundBar;
        }

        public void setFundBar(final String FundBar) {
            this.FundBar = FundBar;
        }

        public String getEndTime() {
            return EndTime;
        }

        public void setEndTime(final String EndTime) {
            this.EndTime = EndTime;
        }

        public List<FundYieldRateBean> getYieldRateList() {
            return YieldRateList;
        }

        public void setYieldRateList(final List<FundYieldRateBean> YieldRateList) {
            this.YieldRateList = YieldRateList;
        }
    }
}
