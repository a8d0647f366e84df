/*
 * Holds an ad module with an int module type, a type string, module code, title, subtitle and a
 * list of entries, each holding a URL and a link target. It does not extend FundHomeModule and
 * declares these fields itself. Setter parameters share the field names, so each setter assigns
 * through this to reach the field.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;
import java.util.List;

public class FundHomePageAdBean implements Serializable {

    private int ModuldType;
    private String Type;
    private String ModuleCode;
    private String Title;
    private String SubTitle;
    private List<ItemsBean> Items;

    public int getModuldType() {
        return ModuldType;
    }

    public void setModuldType(int ModuldType) {
        this.ModuldType = ModuldType;
    }

    public String getType() {
        return Type;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    public String getModuleCode() {
        return ModuleCode;
    }

    public void setModuleCode(String ModuleCode) {
        this.ModuleCode = ModuleCode;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getSubTitle() {
        return SubTitle;
    }

    public void setSubTitle(String SubTitle) {
        this.SubTitle = SubTitle;
    }

    public List<ItemsBean> getItems() {
        return Items;
    }

    public void setItems(List<ItemsBean> Items) {
        this.Items = Items;
    }

    /**
     * Static nested entry, Serializable so the outer Items list can be serialized with it; Url and
     * Link are independent and either may be null.
     */
    public static class ItemsBean implements Serializable {

        private FundHomeMoreLinkItem Link;
        private String Url;

        public String getUrl() {
            return Url;
        }

        public void setUrl(String Url) {
            this.Url = Url;
        }

        public FundHomeMoreLinkItem getLink() {
            return Link;
        }

        public void setLink(FundHomeMoreLinkItem Link) {
            this.Link = Link;
        }
    }
}
