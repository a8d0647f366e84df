/*
 * Gson-mapped response for the tab self list: a code and a message, plus a data block with a count
 * and the page of items. SerializedName ties the short field names to the JSON keys, while
 * custTime and reserve are matched by their own names.
 */
package com.elveza.service.news.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TabSelfListResp {
    /**
     * Filled from the JSON key "data"; null when the response has no data block.
     */
    @SerializedName(value = "data")
    private DataBean mDataBean;
    @SerializedName(value = "message")
    private String me;
    /**
     * Filled from the JSON key "code"; stays 0 when the key is absent.
     */
    @SerializedName(value = "code")
    private int rc;
    private int custTime;
    private String reserve;

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public String getMe() {
        return me;
    }

    public void setMe(String me) {
        this.me = me;
    }

    public DataBean getDataBean() {
        return mDataBean;
    }

    public void setDataBean(DataBean dataBean) {
        mDataBean = dataBean;
    }

    public int getCustTime() {
        return custTime;
    }

    public void setCustTime(int custTime) {
        this.custTime = custTime;
    }

    public String getReserve() {
        return reserve;
    }

    public void setReserve(String reserve) {
        this.reserve = reserve;
    }

    /**
     * count is parsed as its own field and is independent of the size of the items list.
     */
    public static class DataBean {
        private int count;
        @SerializedName(value = "items")
        private List<TabSelfListItem> mTabSelfList;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<TabSelfListItem> getTabSelfList() {
            return mTabSelfList;
        }

        /**
         * Despite its name, this is the setter for the items list; Gson fills the field directly
         * through its "items" key.
         */
        public void setStockItemListItem(List<TabSelfListItem> tabSelfListItemList) {
            mTabSelfList = tabSelfListItemList;
        }
    }
}
