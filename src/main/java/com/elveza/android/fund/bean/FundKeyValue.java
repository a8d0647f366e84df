/*
 * A mutable pair of strings, key and value, both null until set, with no equality or hashing
 * defined.
 */
package com.elveza.android.fund.bean;

public class FundKeyValue {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
