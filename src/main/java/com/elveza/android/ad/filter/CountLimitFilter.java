/*
 * Drops items that have reached their daily display cap and keeps the others in their order; a
 * null or empty list is returned unchanged.
 */
package com.elveza.android.ad.filter;

import com.elveza.android.ad.CountLimited;
import com.elveza.android.ad.ListFilter;
import com.elveza.android.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class CountLimitFilter<T extends CountLimited> implements ListFilter<T> {
    @Override
    public List<T> apply(List<T> items) {
        if (!CollectionUtil.isEmpty(items)) {
            List<T> temp = new ArrayList<>();
            for (T item : items) {
                // A cap of -1 means unlimited. With a cap of 3, an item shown 3 times today is
                // dropped; a cap of 0 drops the item whenever its count is 0 or more.
                if (item.getMaxCount() != -1
                        && item.getCurrentCountOfDay() >= item.getMaxCount())
                    continue;
                temp.add(item);
            }
            items = temp;
        }
        return items;
    }
}
