package com.elveza.android.lib.tracking;

import android.content.Context;
import android.content.Intent;

import com.elveza.android.util.AppContext;

/**
 * 埋点入口（单例）：埋点模式、配置广播开关、强制上传。
 * <p>
 * Modes: 1000 normal tracking, 1001 and 1002 the float (overlay) modes, 1003 the deploy mode in
 * which stored page configurations apply.
 */
public class Tracker {

    public static final int MODE_NORMAL = 1000;

    private static volatile Tracker instance;
    private static Context context;

    private volatile int mode = MODE_NORMAL;
    private volatile boolean configEnabled;

    private Tracker() {
    }

    public static Tracker getInstance() {
        if (instance == null) {
            synchronized (Tracker.class) {
                if (instance == null) {
                    instance = new Tracker();
                }
            }
        }
        return instance;
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /**
     * The context given to init, else the application's.
     */
    public static Context getContext() {
        return context != null ? context : AppContext.getContext();
    }

    /**
     * Whether the config broadcast (ConfigReceiver) may change the tracker; off until enabled.
     */
    public boolean isConfigEnabled() {
        return configEnabled;
    }

    public void setConfigEnabled(boolean enabled) {
        this.configEnabled = enabled;
    }

    public int getMode() {
        return mode;
    }

    public void setTrackMode(int mode) {
        this.mode = mode;
    }

    /**
     * Leaves the float modes: back to normal tracking.
     */
    public void exitFloatMode() {
        mode = MODE_NORMAL;
    }

    /**
     * Asks the upload service to send every pending batch now, on any network.
     */
    public void forceUpload() {
        Context ctx = getContext();
        Intent intent = new Intent();
        intent.setClassName(ctx, "com.elveza.android.lib.tracking.service.UpLoadService");
        intent.putExtra("uploadAction", 1005);
        intent.putExtra("isWifiOnly", false);
        ctx.startService(intent);
    }
}
