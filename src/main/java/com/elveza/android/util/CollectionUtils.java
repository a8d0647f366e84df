/*
 * Collection helpers that tolerate null: emptiness checks treat a null collection as empty, and
 * adds skip null elements.
 */
package com.elveza.android.util;

import java.util.Collection;

public class CollectionUtils {

    public static boolean isEmpty(Collection collection) {
        return (collection == null || collection.size() == 0);
    }

    public static void addIfNotNull(Collection coll, Object object) {
        if(object != null) {
            coll.add(object);
        }
    }
}
