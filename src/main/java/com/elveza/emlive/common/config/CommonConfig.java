package com.elveza.emlive.common.config;

import android.content.Context;

/**
 * The live part's common settings: the application they are read from, set once at the live
 * part's start (AppInitializer.initialize).
 */
public class CommonConfig {

    private static Context context;

    public static void init(Context application) {
        context = application.getApplicationContext() != null ? application.getApplicationContext() : application;
    }
}
