/*
 * Opens the contribution page for a pid. It uses the Weex page through SegueNavigator when the
 * configured Weex URL is valid and the device supports Weex, and otherwise the H5 page. An empty
 * pid does nothing.
 */
package com.elveza.emlive.common.helper;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elveza.emlive.common.navigation.ActivityNavigator;
import com.elveza.emlive.home.init.H5UrlManager;
import com.elribex.android.util.DeviceInfo;
import com.elribex.android.util.haitunutil.Logger;

public class ContributionLauncher {
    private static final String TAG = ContributionLauncher.class.getSimpleName();

    public static void launchContribution(@NonNull Context context, @NonNull String pid) {
        if (TextUtils.isEmpty(pid)) {
            return;
        }

        if (WeexUrlHelper.isValidUrl(H5UrlManager.getLkgxbWeexUrl()) && DeviceInfo.isWeexSupported()) {
            boolean result = SegueNavigator.startSegueActivity(context, WeexUrlHelper.buildUrl(H5UrlManager.getLkgxbWeexUrl(), pid));
            // A failed Weex launch is only logged and does not fall back to the H5 page.
            if (!result) {
                Logger.debug(TAG, "startContributionActivity error");
            }
        } else {
            ActivityNavigator.openH5Page(context, H5UrlManager.getLkgxbUrl(pid));
        }
    }
}
