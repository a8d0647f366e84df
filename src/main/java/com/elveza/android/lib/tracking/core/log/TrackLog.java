/*
 * Routes library log lines. Plain calls go to the TrackingHub listener when one is set, and to
 * Log.i otherwise. Remote calls go to the hub's LogSink when one is set, and fall back to the
 * plain path otherwise. The hub is read on every call, so a listener or sink set later takes
 * effect at once.
 */
package com.elveza.android.lib.tracking.core.log;

import android.util.Log;

public class TrackLog {

    private static final String TAG_DEFAULT = "emTrack";

    /**
     * 日志输出
     */
    public static void logWithTag(String tag, String msg) {
        TrackingListener logger = TrackingHub.getInstance().getListener();
        if (logger != null) {
            logger.log(tag, msg);
        } else {
            Log.i(tag, msg);
        }
    }

    /**
     * 日志输出
     */
    public static void log(String msg) {
        TrackingListener logger = TrackingHub.getInstance().getListener();
        if (logger != null) {
            logger.log(TAG_DEFAULT, msg);
        } else {
            Log.i(TAG_DEFAULT, msg);
        }
    }

    public static void logRemoteWithTag(String tag, String msg) {
        LogSink logSink = TrackingHub.getInstance().getLogSink();
        if (logSink != null) {
            logSink.write(tag, msg);
        } else {
            // With neither a sink nor a listener set, the line ends in Log.i under the given tag.
            logWithTag(tag, msg);
        }
    }

    public static void logRemote(String msg) {
        LogSink logSink = TrackingHub.getInstance().getLogSink();
        if (logSink != null) {
            logSink.write(TAG_DEFAULT, msg);
        } else {
            log(msg);
        }
    }
}
