package com.elveza.android.stocktable.bean;

import com.elveza.android.sdk.net.socket.protocol.p5530.dto.FilterCondition;
import com.elveza.android.sdk.net.socket.protocol.p5530.dto.FilterSelector;
import com.elveza.android.sdk.net.socket.protocol.p5530.dto.FilterType;

/**
 * One option of a warrant filter tab: its label and the filter it stands for. An option without
 * values ("全部") stands for no filter of its type.
 */
public class WarrantsFilterTabItemData {
    private final String name;
    private final FilterType filterType;
    private final FilterCondition condition;
    private final String[] filterContents;

    public WarrantsFilterTabItemData(String name, FilterType filterType, FilterCondition condition,
                                     String... filterContents) {
        this.name = name;
        this.filterType = filterType;
        this.condition = condition;
        this.filterContents = filterContents;
    }

    public String getName() {
        return name;
    }

    public String[] getFilterContents() {
        return filterContents;
    }

    /** The filter of this option; for an option without values, one whose condition is null. */
    public FilterSelector createSelector() {
        if (filterContents == null || filterContents.length == 0) {
            return new FilterSelector(filterType, null);
        }
        return new FilterSelector(filterType, condition, filterContents.clone());
    }
}
