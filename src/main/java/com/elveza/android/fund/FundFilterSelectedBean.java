package com.elveza.android.fund;

import java.io.Serializable;

/**
 * The choice made in one group of the fund list filter: the group's name (filterTypeValue) and
 * the chosen option ids and names, each joined into one string. FundConst.selectedFilters keeps
 * one for each group by its name; FundListApi sends the ids as the group's request parameter.
 */
public class FundFilterSelectedBean implements Serializable {

    private String filterTypeValue;
    private String filterIds;
    private String filterNames;

    public String getFilterTypeValue() {
        return filterTypeValue;
    }

    public void setFilterTypeValue(String filterTypeValue) {
        this.filterTypeValue = filterTypeValue;
    }

    public String getFilterIds() {
        return filterIds;
    }

    public void setFilterIds(String filterIds) {
        this.filterIds = filterIds;
    }

    public String getFilterNames() {
        return filterNames;
    }

    public void setFilterNames(String filterNames) {
        this.filterNames = filterNames;
    }
}
