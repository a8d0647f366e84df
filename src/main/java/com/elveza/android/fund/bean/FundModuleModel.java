/*
 * Serializable module description: an int ModuldType, four text fields and a list of ItemsBean
 * entries. ItemsBean is a static nested class holding six strings C1 to C6, one
 * FundHomeMoreLinkItem Link and a list of FundHomeMoreLinkItem Links. Every field is stored and
 * returned as given, with no checks or defaults beyond the language's.
 */
package com.elveza.android.fund.bean;

import java.io.Serializable;
import java.util.List;

public class FundModuleModel implements Serializable{

    /**
     * Stays 0 until set, so an unset module reads as type 0.
     */
    private int ModuldType;
    private String CText;
    private String ModuleCode;
    private String Title;
    private String SubTitle;
    /**
     * The list passed to setItems is kept by reference, so later changes to it show through
     * getItems.
     */
    private List<ItemsBean> Items;

    public int getModuldType() {
        return ModuldType;
    }

    public void setModuldType(int moduldType) {
        ModuldType = moduldType;
    }

    public String getCText() {
        return CText;
    }

    public void setCText(String CText) {
        this.CText = CText;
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
     * Being static, an ItemsBean has no hidden reference to an enclosing FundModuleModel, so
     * serializing one entry does not pull in the whole module.
     */
    public static class ItemsBean implements Serializable{

        private String C1;
        private String C2;
        private String C3;
        private String C4;
        private String C5;

        private String C6;
        /**
         * A single Link and a Links list sit side by side and are set independently; both must
         * hold Serializable FundHomeMoreLinkItem objects when the entry is serialized.
         */
        private FundHomeMoreLinkItem Link;
        private List<FundHomeMoreLinkItem> Links;

        public String getC1() {
            return C1;
        }

        public void setC1(String C1) {
            this.C1 = C1;
        }

        public String getC2() {
            return C2;
        }

        public void setC2(String C2) {
            this.C2 = C2;
        }

        public String getC3() {
            return C3;
        }

        public void setC3(String C3) {
            this.C3 = C3;
        }

        public String getC4() {
            return C4;
        }

        public void setC4(String C4) {
            this.C4 = C4;
        }

        public String getC5() {
            return C5;
        }

        public void setC5(String C5) {
            this.C5 = C5;
        }

        public String getC6() {
            return C6;
        }

        public void setC6(String C6) {
            this.C6 = C6;
        }

        public FundHomeMoreLinkItem getLink() {
            return Link;
        }

        public void setLink(FundHomeMoreLinkItem Link) {
            this.Link = Link;
        }

        public List<FundHomeMoreLinkItem> getLinks() {
            return Links;
        }

        public void setLinks(List<FundHomeMoreLinkItem> links) {
            Links = links;
        }
    }
}
