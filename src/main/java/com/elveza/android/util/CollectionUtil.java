/*
 * Each overload answers whether a collection, map or array holds nothing, treating null the same
 * as empty, so callers need no separate null check first.
 */
package com.elveza.android.util;

import java.util.Collection;
import java.util.Map;

/**
 * Null-safe emptiness checks.
 */
public class CollectionUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
