/*
 * Holds a single group index string, stored and returned unchanged.
 */
package com.elveza.android.fund.bean;

import java.io.Serializable;

public class FundBaseGroupBean implements Serializable {
    private String groupIndex;

    public String getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(String groupIndex) {
        this.groupIndex = groupIndex;
    }
}
