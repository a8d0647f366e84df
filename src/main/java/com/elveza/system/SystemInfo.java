package com.elveza.system;

import android.os.Build;

/**
 * Facts of the device's system that requests carry.
 */
public class SystemInfo {

    /** The Android release, e.g. "10". */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
