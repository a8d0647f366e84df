/*
 * Provides an install entry point that only logs an info message and sets nothing up.
 */
package com.elveza.android.testcenter;

import android.app.Application;
import android.util.Log;

public class TestCenterInstaller {

    public static void install(Application app) {
        // do nothing.
        Log.i("TestCenter","TestCenter install do nothing....");
    }
    
}
