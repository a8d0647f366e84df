/*
 * Keeps only the items that PermissionFilter.filterAllowed returns, judged by each item's
 * permission map.
 */
package com.elveza.android.ad.filter;

import com.elveza.android.ad.ListFilter;
import com.elveza.permission.PermissionFilter;
import com.elveza.permission.PermissionProvider;

import java.util.List;

public class ExpiryFilter<T extends PermissionProvider> implements ListFilter<T> {
    @Override
    public List<T> apply(List<T> items) {
        return PermissionFilter.filterAllowed(items);
    }
}
