/*
 * Models a response envelope whose datas part holds a list of modules, with each module holding a
 * list of items made of an explain text, a link text and a link item. A caller walks
 * getDatas().getModules() and then each module's getItems(), and any level can be null because
 * nothing here sets defaults. All four classes are Serializable and the nested ones are static, so
 * each can be serialized on its own.
 */
package com.elveza.android.fund.retrofit.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;
import java.util.List;

public class FundProductExplainBean implements Serializable{

    /**
     * resultCode is a primitive int, so it reads 0 when it was never set; nothing in this class
     * gives any code a meaning.
     */
    private int resultCode;
    private String resultMessage;
    private DatasBean datas;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public DatasBean getDatas() {
        return datas;
    }

    public void setDatas(DatasBean datas) {
        this.datas = datas;
    }

    /**
     * Holds the payload of the response: a last-update text, an Extend string and the module list,
     * all null until set.
     */
    public static class DatasBean implements Serializable{

        private String ModulesLastUpdate;
        private String Extend;
        /**
         * The getter returns the stored list itself, so a caller that adds or removes modules
         * changes this bean.
         */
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

        /**
         * Holds one module: a type number, a code, a title, a subtitle and its own item list.
         */
        public static class ModulesBean implements Serializable{

            /**
             * An int that reads 0 when never set; the spelling ModuldType is carried into both
             * accessor names.
             */
            private int ModuldType;
            private String ModuleCode;
            private String Title;
            private String SubTitle;
            private List<ItemsBean> Items;

            public int getModuldType() {
                return ModuldType;
            }

            public void setModuldType(int moduldType) {
                ModuldType = moduldType;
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

            public void setItems(List<ItemsBean> Items) {
                this.Items = Items;
            }

            /**
             * Holds one item of a module: an explain text, a link text and a FundHomeMoreLinkItem,
             * which Java serialization writes along with the item.
             */
            public static class ItemsBean implements Serializable{

                private String Explain;
                private String LinkText;
                private FundHomeMoreLinkItem Link;

                public String getExplain() {
                    return Explain;
                }

                public void setExplain(String Explain) {
                    this.Explain = Explain;
                }

                public String getLinkText() {
                    return LinkText;
                }

                public void setLinkText(String LinkText) {
                    this.LinkText = LinkText;
                }

                public FundHomeMoreLinkItem getLink() {
                    return Link;
                }

                public void setLink(FundHomeMoreLinkItem Link) {
                    this.Link = Link;
                }
            }
        }
    }
}
