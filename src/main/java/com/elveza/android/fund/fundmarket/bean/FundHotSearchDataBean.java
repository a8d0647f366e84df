/*
 * Serializable three-level tree. The top object holds a last-update string, an extend string and a
 * list of modules. Each module holds a code, title, subtitle, an int type and a list of items.
 * Each item holds a type, code, name and a FundHomeMoreLinkItem.
 */
package com.elveza.android.fund.fundmarket.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;
import java.util.List;

public class FundHotSearchDataBean implements Serializable{

    private String ModulesLastUpdate;
    private String Extend;
    /**
     * Getters at every level return the stored list itself rather than a copy, and return null
     * when nothing was set.
     */
    private List<ModulesBean> Modules;

    public String getModulesLastUpdate() {
        return ModulesLastUpdate;
    }

    public void setModulesLastUpdate(String ModulesLastUpdate) {
        this.ModulesLastUpdate = ModulesLastUpdate;
    }

    public String getExtend() {
        return Extend;
    }

    public void setExtend(String Extend) {
        this.Extend = Extend;
    }

    public List<ModulesBean> getModules() {
        return Modules;
    }

    public void setModules(List<ModulesBean> Modules) {
        this.Modules = Modules;
    }

    /**
     * Being static nested, a module can be created without an outer instance. ModuldType keeps
     * that spelling in its getter and setter, and it defaults to 0 when unset.
     */
    public static class ModulesBean implements Serializable{

        private String ModuleCode;
        private String Title;
        private String SubTitle;
        private int ModuldType;
        private List<ModuleItem> Items;

        public int getModuldType() {
            return ModuldType;
        }

        public void setModuldType(int moduldType) {
            ModuldType = moduldType;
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

        public List<ModuleItem> getItems() {
            return Items;
        }

        public void setItems(List<ModuleItem> Items) {
            this.Items = Items;
        }

        public  static class ModuleItem implements Serializable{

            private String type;
            private String code;
            private String name;
            /**
             * Java serialization of an item with a non-null moreLink succeeds only if
             * FundHomeMoreLinkItem is serializable too, and every list in the tree must be a
             * serializable list type.
             */
            private FundHomeMoreLinkItem moreLink;

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public FundHomeMoreLinkItem getMoreLink() {
                return moreLink;
            }

            public void setMoreLink(FundHomeMoreLinkItem moreLink) {
                this.moreLink = moreLink;
            }
        }

    }
}
