/*
 * Carries a limited-time module as a list of entries, each with a code, icon address, title,
 * subtitle and its own link, with no behaviour beyond getters and setters.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeModule;
import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.util.List;

public class FundLimitedTimeBean extends FundHomeModule {
    /**
     * Null until setItems runs.
     */
    private List<ItemBean> Items;

    public List<ItemBean> getItems() {
        return Items;
    }

    public void setItems(List<ItemBean> items) {
        Items = items;
    }


    /**
     * An inner class, not static, so each instance holds a reference to the enclosing
     * FundLimitedTimeBean and must be created through one.
     */
    public class ItemBean {
        private String Code;
        private String IconUrl;
        private String SubTitle;
        private String Title;

        private FundHomeMoreLinkItem Link;


        public String getCode() {
            return Code;
        }

        public void setCode(String code) {
            Code = code;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public String getSubTitle() {
            return SubTitle;
        }

        public void setSubTitle(String subTitle) {
            SubTitle = subTitle;
        }

        public String getIconUrl() {
            return IconUrl;
        }

        public void setIconUrl(String iconUrl) {
            IconUrl = iconUrl;
        }

        public FundHomeMoreLinkItem getLink() {
            return Link;
        }

        public void setLink(FundHomeMoreLinkItem link) {
            Link = link;
        }
    }
}
