package com.elveza.android.util;

import android.util.SparseArray;
import android.view.View;

/**
 * Finds a child of a list row once and keeps it in the row's tag, so a reused row isn't searched
 * again.
 */
public class ViewCacheUtil {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findCachedView(View row, int id) {
        Object tag = row.getTag();
        SparseArray<View> cache;
        if (tag instanceof SparseArray) {
            cache = (SparseArray<View>) tag;
        } else {
            cache = new SparseArray<>();
            row.setTag(cache);
        }
        View child = cache.get(id);
        if (child == null) {
            child = row.findViewById(id);
            cache.put(id, child);
        }
        return (T) child;
    }
}
