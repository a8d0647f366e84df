/*
 * Holds a module listing cards, each with a title, two counts, a card colour, a background image
 * and a link.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeModule;
import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;
import java.util.List;

/**
 * Only the nested item class implements Serializable; the outer bean does not declare it itself.
 */
public class FundCombiationHotBean extends FundHomeModule{
    /**
     * Null until setItems is called; the list is returned as stored.
     */
    private List<FundCombiationHotItemBean> Items;

    public List<FundCombiationHotItemBean> getItems() {
        return Items;
    }

    public void setItems(List<FundCombiationHotItemBean> Items) {
        this.Items = Items;
    }


    public static class FundCombiationHotItemBean implements Serializable {
        private String Title;
        /**
         * SubAccountNum and MaxFollowerNum are stored as text, so callers must parse them before
         * any arithmetic and handle null or non-numeric values.
         */
        private String SubAccountNum;
        private String MaxFollowerNum;
        /**
         * CardColor is a raw string; nothing here checks its format.
         */
        private String CardColor;
        private String BackgroundImage;
        private FundHomeMoreLinkItem Link;

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getSubAccountNum() {
            return SubAccountNum;
        }

        public void setSubAccountNum(String SubAccountNum) {
            this.SubAccountNum = SubAccountNum;
        }

        public String getMaxFollowerNum() {
            return MaxFollowerNum;
        }

        public void setMaxFollowerNum(String MaxFollowerNum) {
            this.MaxFollowerNum = MaxFollowerNum;
        }

        public String getCardColor() {
            return CardColor;
        }

        public void setCardColor(String CardColor) {
            this.CardColor = CardColor;
        }

        public String getBackgroundImage() {
            return BackgroundImage;
        }

        public void setBackgroundImage(String BackgroundImage) {
            this.BackgroundImage = BackgroundImage;
        }

        public FundHomeMoreLinkItem getLink() {
            return Link;
        }

        public void setLink(FundHomeMoreLinkItem Link) {
            this.Link = Link;
        }

    }
}
