/*
 * Stand-in for the security SDK's system-info module (its class is not in the app):
 * reads the build's device, model, brand and release into BuildInfoStore.
 */
package com.elveza.android.securityteam.collector;

import android.content.Context;
import android.os.Build;

import com.elveza.android.securityteam.data.BuildInfoStore;
import com.elveza.android.securityteam.util.CommonUtil;

import java.util.concurrent.Callable;

public class SystemInfoCallable implements Callable<String> {

    public static volatile boolean systemInfoReady = false;

    public SystemInfoCallable(Context context) {
    }

    public static String buildSystemInfoString() {
        BuildInfoStore store = BuildInfoStore.getInstance();
        return CommonUtil.normalize(store.getDevice()) + "^^" + CommonUtil.normalize(store.getModel()) + "^^"
                + CommonUtil.normalize(store.getBrand()) + "^^" + CommonUtil.normalize(store.getRelease()) + "^^"
                + CommonUtil.normalize(store.getSdkVersion());
    }

    @Override
    public String call() {
        BuildInfoStore store = BuildInfoStore.getInstance();
        store.setDevice(Build.DEVICE);
        store.setModel(Build.MODEL);
        store.setBrand(Build.BRAND);
        store.setRelease(Build.VERSION.RELEASE);
        store.setSdkVersion(Build.VERSION.SDK_INT);
        systemInfoReady = true;
        return "SystemInfocallable success";
    }
}
