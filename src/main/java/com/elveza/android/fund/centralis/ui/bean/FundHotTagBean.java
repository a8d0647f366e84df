/*
 * Holds a module with a list of tag entries, each pairing a code with a label name; the list lives
 * on this subclass, and everything else comes from FundHomeModule.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeModule;

import java.util.List;

public class FundHotTagBean extends FundHomeModule {
    private List<ItemBean> Items;

    public List<ItemBean> getItems() {
        return Items;
    }

    public void setItems(List<ItemBean> items) {
        Items = items;
    }

    public static class ItemBean {
        private String Code;
        private String LblName;

        /**
         * The only constructor takes both values, so ItemBean has no no-argument constructor.
         */
        public ItemBean(String code, String lblName) {
            Code = code;
            LblName = lblName;
        }

        public String getCode() {
            return Code;
        }

        public void setCode(String code) {
            Code = code;
        }

        public String getLblName() {
            return LblName;
        }

        public void setLblName(String lblName) {
            LblName = lblName;
        }
    }
}
