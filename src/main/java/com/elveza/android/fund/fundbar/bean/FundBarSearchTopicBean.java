/*
 * Serializable topic entry from a search, where only htid and name can be read and index can only
 * be set.
 */
package com.elveza.android.fund.fundbar.bean;

import java.io.Serializable;

public class FundBarSearchTopicBean implements Serializable {
    private String index;
    private String htid;
    private String name;

    public void setIndex(String index) {
        this.index = index;
    }

    public String getHtid() {
        return htid;
    }

    public String getName() {
        return name;
    }

}
