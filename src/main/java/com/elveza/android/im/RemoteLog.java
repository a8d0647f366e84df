package com.elveza.android.im;

import android.os.Handler;
import android.os.Looper;

import com.elveza.android.im.stub.LogUploadEvent;
import com.google.gson.annotations.SerializedName;
import com.elveza.android.util.JsonUtils;
import com.elribex.android.util.haitunutil.Logger;

import de.greenrobot.event.EventBus;

/**
 * Switches app logging between debug and info level on remote command and schedules log uploads. A
 * 901 private message reaches handleRemoteConfig with JSON holding an on/off flag and a period in
 * minutes. Turning on posts a LogUploadEvent on EventBus every period and forces a shutdown after
 * 10 minutes. Turning off cancels all pending tasks and posts one last upload. enableLog and
 * disableLog are synchronized on the class and share the current main-thread handler.
 */
public final class RemoteLog {
    private static Handler uploadHandler;
    /**
     * Volatile because logLine and logTagged may run on any thread while the flag is changed on
     * others.
     */
    private static volatile boolean enabled = false;

    @SuppressWarnings("unused")
    public static void logLine(String message) {
        if (enabled) {
            Logger.info(message);
        } else {
            Logger.debug(message);
        }
    }

    @SuppressWarnings("unused")
    public static void logTagged(String tag, String message) {
        if (enabled) {
            Logger.info(tag, message);
        } else {
            Logger.debug(tag, message);
        }
    }

    static void handleRemoteConfig(String json) {
        Logger.debug("em_log receive:" + json);
        try {
            LogConfig config = JsonUtils.fromJson(json, LogConfig.class);
            int flag = config.getSwitch();
            if (flag == 1) {
                // Minutes become milliseconds; Times 5 gives 300000 ms between uploads.
                int duration = config.getDurationMinutes() * 60 * 1000;
                enableLog(duration);
            } else if (flag == 0) {
                disableLog(true);
            }
        } catch (Exception e) {
            Logger.debug("em_log exception:" + e);
        }
    }

    private static synchronized void enableLog(int duration) {
        // Any earlier session is stopped first, without an upload, so two sets of tasks never run
        // at once.
        disableLog(false);
        if (duration > 0) {
            enabled = true;
            // A new handler marks the new session; LogUploadTask compares against it before
            // posting again.
            uploadHandler = new Handler(Looper.getMainLooper());
            uploadHandler.postDelayed(new LogUploadTask(duration), duration);
            // For example, with a 3-minute period uploads run at 3, 6 and 9 minutes, then
            // LogCloseTask disables at 10 minutes and posts a final upload.
            uploadHandler.postDelayed(new LogCloseTask(), 10 * 60 * 1000); // 10分钟后强制关闭log
            Logger.debug("em_log enable time:" + duration);
        } else {
            disableLog(false);
        }
    }

    /**
     * @param upload true：同时进行上传 false：不上传日志
     */
    private static synchronized void disableLog(boolean upload) {
        Logger.debug("em_log close");
        enabled = false;
        if (uploadHandler != null) {
            // Passing null removes every pending upload and close task.
            uploadHandler.removeCallbacksAndMessages(null);
            uploadHandler = null;
        }
        if (upload) {
            postUploadEvent();
        }
    }

    @SuppressWarnings("all")
    private static class LogConfig {
        @SerializedName("ON_OFF")
        private int switchOn;
        @SerializedName("Times")
        private int durationMinutes;

        public int getSwitch() {
            return this.switchOn;
        }

        public int getDurationMinutes() {
            return this.durationMinutes;
        }
    }

    private static class LogUploadTask implements Runnable {
        private int duration;
        /**
         * Captures the session handler at creation, which enableLog has already set.
         */
        private final Handler handler = uploadHandler;

        private LogUploadTask(int duration) {
            this.duration = duration;
        }

        @Override
        public void run() {
            postUploadEvent();
            synchronized (RemoteLog.class) {
                // The task posts itself again only while its session is still the current one, so
                // a run that finishes after a disable or a new enable does not continue.
                if (handler != null && uploadHandler == handler) {
                    handler.postDelayed(this, duration);
                }
            }
        }
    }

    private static class LogCloseTask implements Runnable {
        @Override
        public void run() {
            Logger.debug("em_log cancel log upload by monitor");
            disableLog(true);
        }
    }

    private static void postUploadEvent() {
        EventBus.getDefault().post(new LogUploadEvent());
    }
}
