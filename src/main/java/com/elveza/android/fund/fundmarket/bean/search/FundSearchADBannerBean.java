/*
 * Models the search page's ad slots as a three-level serializable tree: the banner holds a list of
 * ModulesBean, and each module holds a list of ItemsBean carrying a Url, two ordering ints and a
 * FundHomeMoreLinkItem target. Each level's list is null until its setter runs and is stored by
 * reference.
 */
package com.elveza.android.fund.fundmarket.bean.search;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索页广告位
 */

public class FundSearchADBannerBean implements Serializable {

    private String ModulesLastUpdate;
    private String Extend;
    private List<ModulesBean> Modules;

    public String getModulesLastUpdate() {
        return ModulesLastUpdate;
    }

    public void setModulesLastUpdate(String modulesLastUpdate) {
        ModulesLastUpdate = modulesLastUpdate;
    }

    public String getExtend() {
        return Extend;
    }

    public void setExtend(String extend) {
        Extend = extend;
    }

    public List<ModulesBean> getModules() {
        return Modules;
    }

    public void setModules(List<ModulesBean> modules) {
        Modules = modules;
    }

    @Override
    public String toString() {
        // Null fields print as the text null, quoted for the two strings
        // (ModulesLastUpdate='null'); Modules prints through the list's own toString, and
        // ModulesBean has no toString override, so each element appears in Object's class-and-hash
        // form.
        return "FundSearchADBannerBean{" +
                "ModulesLastUpdate='" + ModulesLastUpdate + '\'' +
                ", Extend='" + Extend + '\'' +
                ", Modules=" + Modules +
                '}';
    }

    public static class ModulesBean implements Serializable{

        private String Type;
        private String ModuleCode;
        private String Title;
        private String SubTitle;
        private List<ItemsBean> Items;

        /**
         * An int distinct from the String Type field; the two are set independently and nothing
         * here keeps them consistent.
         */
        private int ModuldType;

        public int getModuldType() {
            return ModuldType;
        }

        public void setModuldType(int moduldType) {
            ModuldType = moduldType;
        }

        public String getType() {
            return Type;
        }

        public void setType(String type) {
            Type = type;
        }

        public String getModuleCode() {
            return ModuleCode;
        }

        public void setModuleCode(String moduleCode) {
            ModuleCode = moduleCode;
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

        public List<ItemsBean> getItems() {
            return Items;
        }

        public void setItems(List<ItemsBean> items) {
            Items = items;
        }

        public static class ItemsBean implements Serializable{

            private String Url;
            /**
             * Sort and Weight are plain ints defaulting to 0 when never set; no code here orders
             * items by either.
             */
            private int Sort;
            /**
             * Serializing an item also writes this object, so the instance stored here must be
             * Serializable or writing throws NotSerializableException.
             */
            private FundHomeMoreLinkItem Link;
            private int Weight;

            public String getUrl() {
                return Url;
            }

            public void setUrl(String url) {
                Url = url;
            }

            public int getSort() {
                return Sort;
            }

            public void setSort(int sort) {
                Sort = sort;
            }

            public FundHomeMoreLinkItem getLink() {
                return Link;
            }

            public void setLink(FundHomeMoreLinkItem link) {
                Link = link;
            }

            public int getWeight() {
                return Weight;
            }

            public void setWeight(int weight) {
                Weight = weight;
            }
        }
    }
}
