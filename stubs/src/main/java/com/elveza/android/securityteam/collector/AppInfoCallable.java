/*
 * Stand-in for the security SDK's app-info module (its class is not in the app): reads
 * the host app's package name and version name into SdkInfo.
 */
package com.elveza.android.securityteam.collector;

import android.content.Context;

import com.elveza.android.securityteam.data.SdkInfo;
import com.elveza.android.securityteam.util.CommonUtil;

import java.util.concurrent.Callable;

public class AppInfoCallable implements Callable<String> {

    public static volatile boolean appInfoReady = false;

    private final Context context;

    public AppInfoCallable(Context context) {
        this.context = context;
    }

    public static String buildAppInfoString() {
        return CommonUtil.normalize(SdkInfo.getInstance().getAppId()) + "^^"
                + CommonUtil.normalize(SdkInfo.getInstance().getAppVersion());
    }

    @Override
    public String call() throws Exception {
        String packageName = context.getPackageName();
        SdkInfo.getInstance().setAppId(packageName);
        SdkInfo.getInstance().setAppVersion(context.getPackageManager().getPackageInfo(packageName, 0).versionName);
        appInfoReady = true;
        return "AppInfocallable success";
    }
}
