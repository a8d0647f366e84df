/*
 * Base for search result items: it keeps an index string and an isGroupLast flag, false by
 * default, that marks the final item of a search result group.
 */
package com.elveza.android.fund.fundbar.bean;

import java.io.Serializable;

public class FundBarSearchBaseBean implements Serializable {
    private String index;
    private boolean isGroupLast = false; //是否是搜索项最后一个

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public boolean isGroupLast() {
        return isGroupLast;
    }

    public void setGroupLast(boolean groupLast) {
        isGroupLast = groupLast;
    }
}
