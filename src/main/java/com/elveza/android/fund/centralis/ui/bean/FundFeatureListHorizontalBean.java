/*
 * Describes a horizontally laid-out module: a numeric module type, a module code, a title and
 * subtitle, and a list of ItemsBean entries. Each entry holds a code, an icon URL, two lines of
 * text and a link item, all stored as given with no parsing or checks. Both the module and its
 * entries are Serializable, so default serialization needs the list and any non-null link to be
 * serializable as well.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;
import java.util.List;

public class FundFeatureListHorizontalBean implements Serializable {

    private int ModuldType;
    private String ModuleCode;
    private String Title;
    private String SubTitle;
    /**
     * The list reference is stored and returned as is, so it stays null until set.
     */
    private List<ItemsBean> Items;

    public int getModuldType() {
        return ModuldType;
    }

    public void setModuldType(final int ModuldType) {
        this.ModuldType = ModuldType;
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

    /**
     * Static nested class, so entries can be created and serialized without a module instance.
     */
    public static class ItemsBean implements Serializable {

        private String Code;
        private String IconUrl;
        private String Title;
        private String SubTitle;
        private FundHomeMoreLinkItem Link;

        public String getCode() {
            return Code;
        }

        public void setCode(final String Code) {
            this.Code = Code;
        }

        public String getIconUrl() {
            return IconUrl;
        }

        public void setIconUrl(final String IconUrl) {
            this.IconUrl = IconUrl;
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

        public FundHomeMoreLinkItem getLink() {
            return Link;
        }

        public void setLink(final FundHomeMoreLinkItem Link) {
            this.Link = Link;
        }
    }
}
