package com.elveza.android.lib.tracking;

import java.io.File;
import java.util.List;

/**
 * 埋点的配置：调试开关、应用标识、缓存目录。
 * <p>
 * Directory getters end with a separator, since callers append file names straight to them.
 */
public class ServerConfig {

    public static boolean isDebug = false;
    public static String appCode;
    public static String sdkVersion = "1.0";
    public static String channel;
    public static String productId;
    public static String keyChainId;

    private static volatile boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }

    static void setEnabled(boolean on) {
        enabled = on;
    }

    /**
     * The configuration lives beside the upload paths of the first tracking server.
     */
    public static String getConfigUrl() {
        List<String> urls = Tracker.getInstance().getServerUrls();
        return urls == null || urls.isEmpty() ? null : urls.get(0) + "config";
    }

    /** The app's files folder; the tracking data lives under ".tracking/" in it. */
    public static String getBaseDir() {
        return Tracker.getContext().getFilesDir().getAbsolutePath() + File.separator;
    }

    private static String getTrackingDir() {
        return getBaseDir() + ".tracking" + File.separator;
    }

    /** Batches of events waiting for upload (file names start with the event count). */
    public static String getTrackCacheDir() {
        return getTrackingDir() + "log" + File.separator;
    }

    public static String getCrashCacheDir() {
        return getTrackingDir() + "crash" + File.separator;
    }

    public static String getRawFileCacheDir() {
        return getTrackingDir() + "firstVisit" + File.separator;
    }

    /** Per-server copies live in index subfolders: records/0/, records/1/ ... */
    public static String getRecordsDirPath() {
        return getTrackingDir() + "addService" + File.separator + "records" + File.separator;
    }

    public static String getBreakdownDirPath() {
        return getTrackingDir() + "addService" + File.separator + "crash" + File.separator;
    }

    public static String getNewUsersDirPath() {
        return getTrackingDir() + "addService" + File.separator + "newUser" + File.separator;
    }
}
