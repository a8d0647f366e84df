package com.elveza.android.util;

import android.content.Context;

/**
 * Small string values kept on the device in the app's private preferences file "local_store".
 */
public class LocalStoreUtil {
    private static final String STORE_NAME = "local_store";

    /** The stored value for the key, or null when none is stored. */
    public static String getStoredValue(String key) {
        if (key == null) {
            return null;
        }
        return AppContext.getContext().getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE).getString(key, null);
    }
}
