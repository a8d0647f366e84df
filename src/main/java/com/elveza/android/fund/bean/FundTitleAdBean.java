/*
 * Holds a module of title ad items with a type number, code and titles. Items is the only field
 * created up front, so the list is non-null from construction.
 */
package com.elveza.android.fund.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FundTitleAdBean implements Serializable {

    /**
     * Declared long here, while the other module beans in this package use int for the same field
     * name.
     */
    private long ModuldType;
    private String ModuleCode;
    private String SubTitle;
    private String Title;
    /**
     * Starts as an empty list, so callers can iterate without a null check. The guarantee holds
     * only until setItems is passed null.
     */
    private List<FundHomeTitleAdItem> Items = new ArrayList<>();  //多个广告条Item

    public long getModuldType() {
        return ModuldType;
    }

    public void setModuldType(long moduldType) {
        ModuldType = moduldType;
    }

    public String getModuleCode() {
        return ModuleCode;
    }

    public void setModuleCode(String moduleCode) {
        ModuleCode = moduleCode;
    }

    public String getSubTitle() {
        return SubTitle;
    }

    public void setSubTitle(String subTitle) {
        SubTitle = subTitle;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public List<FundHomeTitleAdItem> getItems() {
        return Items;
    }

    public void setItems(List<FundHomeTitleAdItem> items) {
        Items = items;
    }
}
