/*
 * Wraps a single string value, null until setValue stores it.
 */
package com.elveza.android.fund.bean.extra;

public class ValueItem {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
