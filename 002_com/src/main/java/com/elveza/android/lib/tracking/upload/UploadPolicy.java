/*
 * Decides whether a pending file may be uploaded now: always on Wi-Fi, otherwise only once the
 * file was last modified more than one day ago.
 */
package com.elveza.android.lib.tracking.upload;

import com.elveza.android.lib.tracking.core.utils.NetworkUtils;

import java.io.File;

public class UploadPolicy {

    private static boolean isExpired(File f) {
        return System.currentTimeMillis() - f.lastModified() > UploadPaths.ONE_DAY_MILLIS;
    }

    private static boolean isWifiConnected() {
        return NetworkUtils.getNetworkType().equals(NetworkUtils.NetworkType.NETWORK_WIFI);
    }

    public static boolean canUpload(File f) {
        if (isWifiConnected()) {
            return true;
        }
        return isExpired(f);
    }

}
