/*
 * Lazily created shared holder of the default filter chain: date range, then permission, then
 * group weight. Callers pass getFilters() to AdUtils.applyFilters.
 */
package com.elveza.android.ad.filter;

import android.support.annotation.NonNull;

import com.elveza.android.ad.ListFilter;

import java.util.ArrayList;
import java.util.List;

public class FilterRegistry {

    private static FilterRegistry instance;

    @NonNull
    public static FilterRegistry getInstance() {
        if (instance == null) {
            synchronized (FilterRegistry.class) {
                if (instance == null)
                    instance = new FilterRegistry();
            }
        }
        return instance;
    }

    private ExpiryFilter expiryFilter;
    private GroupWeightFilter groupWeightFilter;
    private DateRangeFilter dateFilter;
    private List<ListFilter> filters = new ArrayList<>();

    public FilterRegistry() {
        expiryFilter = new ExpiryFilter();
        groupWeightFilter = new GroupWeightFilter();
        dateFilter = new DateRangeFilter();
    }

    public ExpiryFilter getExpiryFilter() {
        return expiryFilter;
    }

    public DateRangeFilter getDateFilter() {
        return dateFilter;
    }

    public List<ListFilter> getFilters() {
        // Filled on the first call and returned as the same mutable list afterwards, so anything
        // added by a caller affects every later user. Weighting runs last so that its one random
        // pick per group is made only among items already in date and permitted.
        if (filters.size() == 0) {
            filters.add(dateFilter);
            filters.add(expiryFilter);
            filters.add(groupWeightFilter);
        }
        return filters;
    }

}
