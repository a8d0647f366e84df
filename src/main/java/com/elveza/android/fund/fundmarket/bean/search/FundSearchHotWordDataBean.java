/*
 * Models hot-word search data as a list of modules, each with a type, code, title, subtitle and a
 * list of FundHotSearchBean items. The outer object also keeps ModulesLastUpdate and Extend as
 * untyped Objects, so a caller must check their runtime type with instanceof before casting.
 */
package com.elveza.android.fund.fundmarket.bean.search;

import com.elveza.android.fund.retrofit.bean.FundHotSearchBean;

import java.io.Serializable;
import java.util.List;

/**
 * <p/>
 * 热词搜索数据
 */

public class FundSearchHotWordDataBean implements Serializable {

    private Object ModulesLastUpdate;
    private Object Extend;
    /**
     * Null until setModules is called, so callers iterating it should handle both null and an
     * empty list.
     */
    private List<ModulesBean> Modules;

    public Object getModulesLastUpdate() {
        return ModulesLastUpdate;
    }

    public void setModulesLastUpdate(Object ModulesLastUpdate) {
        this.ModulesLastUpdate = ModulesLastUpdate;
    }

    public Object getExtend() {
        return Extend;
    }

    public void setExtend(Object Extend) {
        this.Extend = Extend;
    }

    public List<ModulesBean> getModules() {
        return Modules;
    }

    public void setModules(List<ModulesBean> Modules) {
        this.Modules = Modules;
    }

    /**
     * Serializable like its parent, so serializing the outer bean requires every module's Items
     * list and its FundHotSearchBean elements to be serializable as well.
     */
    public static class ModulesBean implements Serializable {
        /**
         * ModuldType is a primitive int, so a module whose type was never set reads as 0.
         */
        private int ModuldType;
        private String ModuleCode;
        private String Title;
        private String SubTitle;
        private List<FundHotSearchBean> Items;

        public int getModuldType() {
            return ModuldType;
        }

        public void setModuldType(int ModuldType) {
            this.ModuldType = ModuldType;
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

        public List<FundHotSearchBean> getItems() {
            return Items;
        }

        public void setItems(List<FundHotSearchBean> Items) {
            this.Items = Items;
        }
    }
}
