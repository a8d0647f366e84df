/*
 * Adds a list of explanation items to the FundHomeModule fields it inherits. Each item carries
 * text, a link and its label, a tag and a style type.
 */
package com.elveza.android.fund.cashpalm.bean;

import com.elveza.android.fund.bean.FundHomeModule;
import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 现金宝说明
 *
 */

public class FundCashExplainBean extends FundHomeModule implements Serializable {

    /**
     * Null until set, since the field has no initializer.
     */
    private ArrayList<ExplainItem> Items;

    public void setItems(ArrayList<ExplainItem> items) {
        Items = items;
    }

    public ArrayList<ExplainItem> getItems() {
        return Items;
    }

    /**
     * This is a non-static inner class, so each item keeps a hidden reference to its enclosing
     * FundCashExplainBean. Java serialization of an item therefore also writes that outer bean.
     * Code outside this class must create items as outer.new ExplainItem().
     */
    public class ExplainItem implements Serializable {
        private String Explain;
        private FundHomeMoreLinkItem Link;
        private String LinkText;
        private String Tag;
        private String StyleType;

        public String getExplain() {
            return Explain;
        }

        public void setExplain(String explain) {
            Explain = explain;
        }

        public String getLinkText() {
            return LinkText;
        }

        public void setLinkText(String linkText) {
            LinkText = linkText;
        }

        public String getTag() {
            return Tag;
        }

        public void setTag(String tag) {
            Tag = tag;
        }

        public String getStyleType() {
            return StyleType;
        }

        public void setStyleType(String styleType) {
            StyleType = styleType;
        }

        public FundHomeMoreLinkItem getLink() {
            return Link;
        }

        public void setLink(FundHomeMoreLinkItem link) {
            Link = link;
        }
    }

}
