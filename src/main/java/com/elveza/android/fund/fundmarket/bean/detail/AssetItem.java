/*
 * Holds one asset row as three display strings: name, value and ratio. They are set in the
 * constructor and can be replaced through setters, with no parsing or checking, so ratio keeps
 * whatever text it was given.
 */
package com.elveza.android.fund.fundmarket.bean.detail;

public class AssetItem {

    private String name;
    private String value;
    private String ratio;

    public AssetItem(String name, String value, String ratio) {
        this.name = name;
        this.value = value;
        this.ratio = ratio;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }
}
