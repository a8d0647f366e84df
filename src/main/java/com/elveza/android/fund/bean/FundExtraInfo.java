/*
 * Groups the display data for one extra entry with an enabled flag and two integers for sort order
 * and count. The data covers a name, code, type, link, date, remark, icon and colour. The
 * accessors store and return values unchanged, so any defaulting, or any ordering by sort, is up
 * to the callers.
 */
package com.elveza.android.fund.bean;

public class FundExtraInfo {
    private String name;
    private String code;
    private String type;
    private String url;
    private String date;
    private String remark;
    private String icon;
    /**
     * Defaults to false, so an entry built without a call to setEnabled reads as disabled. Sort
     * and count likewise default to 0.
     */
    private boolean enabled;
    private String color;
    private int sort;
    private int count;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
