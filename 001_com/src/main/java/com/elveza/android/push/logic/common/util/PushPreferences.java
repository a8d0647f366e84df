package com.elveza.android.push.logic.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences of the push messages (their on/off switches).
 */
public class PushPreferences {

    /** The preferences file of the given name, read through the application context. */
    public static SharedPreferences getSharedPreferences(String name, Context context, int mode) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return app.getSharedPreferences(name, mode);
    }
}
