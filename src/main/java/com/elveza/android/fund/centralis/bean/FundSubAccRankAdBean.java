/*
 * Holds the header-ad reply as nested lists.
 */
package com.elveza.android.fund.centralis.bean;

import java.io.Serializable;
import java.util.List;

/** The sub-account strategy list's header ad: datas.Modules[].Items[]. */
public class FundSubAccRankAdBean implements Serializable {
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean implements Serializable {
        /**
         * Nothing in these classes sets the fields, so each getter returns null unless the object
         * was filled from outside, for example by deserialization.
         */
        private List<ModulesBean> Modules;

        public List<ModulesBean> getModules() {
            return Modules;
        }

        public static class ModulesBean implements Serializable {
            private List<ItemsBean> Items;

            public List<ItemsBean> getItems() {
                return Items;
            }

            public static class ItemsBean implements Serializable {
            }
        }
    }
}
