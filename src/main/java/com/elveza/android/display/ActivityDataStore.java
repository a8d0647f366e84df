package com.elveza.android.display;

import com.elveza.android.data.DataKey;
import com.elveza.android.display.activity.DsyActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Values the parts of one screen share (as SharedData does for a fragment): of(activity) gives the
 * activity's own store, where put keeps a value under its key and get gives it back (null when none
 * was put). The user home's head puts the user's nickname and introduction here, and its items
 * read them.
 */
public final class ActivityDataStore {

    private static final Map<DsyActivity, ActivityDataStore> STORES = new WeakHashMap<DsyActivity, ActivityDataStore>();

    private final Map<DataKey<?>, Object> values = new HashMap<DataKey<?>, Object>();

    private ActivityDataStore() {
    }

    public static synchronized ActivityDataStore of(DsyActivity activity) {
        ActivityDataStore store = STORES.get(activity);
        if (store == null) {
            store = new ActivityDataStore();
            STORES.put(activity, store);
        }
        return store;
    }

    public synchronized <V> void put(DataKey<V> key, V value) {
        values.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public synchronized <V> V get(DataKey<V> key) {
        return (V) values.get(key);
    }
}
