/*
 * Carries a market-tab home module: the inherited FundHomeModule state plus a list of items, each
 * with a code, icon URL, title and subtitle, exposed through plain getters and setters.
 */
package com.elveza.android.fund.centralis.bean;

import com.elveza.android.fund.bean.FundHomeModule;

import java.io.Serializable;
import java.util.List;

/**
 * 行情tab
 */
public class FundMarketFixedTiBean extends FundHomeModule {

    /**
     * Null until set, so callers must check it before iterating.
     */
    private List<FundMarketFixedTiItemBean> Items;

    public List<FundMarketFixedTiItemBean> getItems() {
        return Items;
    }

    public void setItems(List<FundMarketFixedTiItemBean> items) {
        Items = items;
    }

    /**
     * This is a non-static inner class, so an item can only be created through an enclosing
     * FundMarketFixedTiBean instance and keeps a reference to it.
     */
    public class FundMarketFixedTiItemBean implements Serializable {
        private String Code;
        private String IconUrl; //图标
        private String Title;   //文字提示
        private String SubTitle;//副标题

        public String getCode() {
            return Code;
        }

        public void setCode(String value) {
            Code = value;
        }

        public String getIconUrl() {
            return IconUrl;
        }

        public void setIconUrl(String value) {
            IconUrl = value;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String value) {
            Title = value;
        }

        public String getSubTitle() {
            return SubTitle;
        }

        public void setSubTitle(String value) {
            SubTitle = value;
        }
    }

}
