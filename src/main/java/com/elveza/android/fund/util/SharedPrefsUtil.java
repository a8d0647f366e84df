/*
 * Returns the named SharedPreferences file through the given context, passing the mode on
 * unchanged.
 */
package com.elveza.android.fund.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Named preference files. */
public class SharedPrefsUtil {
    public static SharedPreferences getSharedPreferences(String name, Context context, int mode) {
        return context.getSharedPreferences(name, mode);
    }
}
