package com.elribex.android.util;

import android.content.Context;
import android.os.Build;

/**
 * The device as the live services describe it: its model, and whether it is an emulator.
 */
public class DeviceInfo {

    public static String getModel() {
        return Build.MODEL;
    }

    /** An emulator reports a generic build fingerprint or an SDK model name. */
    public static boolean isEmulator(Context context) {
        String fingerprint = Build.FINGERPRINT == null ? "" : Build.FINGERPRINT;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        return fingerprint.startsWith("generic") || fingerprint.startsWith("unknown")
                || model.contains("Emulator") || model.contains("Android SDK built for");
    }
}
