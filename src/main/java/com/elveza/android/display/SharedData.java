package com.elveza.android.display;

import com.elveza.android.data.DataKey;
import com.elveza.android.display.fragment.DsyFragment;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Values a fragment shares with the fragments it holds: with(fragment) gives the fragment's own
 * store, where put keeps a value under its key and get gives it back (null when none was put).
 */
public final class SharedData {

    private static final Map<DsyFragment, SharedData> STORES = new WeakHashMap<DsyFragment, SharedData>();

    private final Map<DataKey<?>, Object> values = new HashMap<DataKey<?>, Object>();

    private SharedData() {
    }

    public static synchronized SharedData with(DsyFragment fragment) {
        SharedData data = STORES.get(fragment);
        if (data == null) {
            data = new SharedData();
            STORES.put(fragment, data);
        }
        return data;
    }

    public synchronized <V> void put(DataKey<V> key, V value) {
        values.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public synchronized <V> V get(DataKey<V> key) {
        return (V) values.get(key);
    }
}
