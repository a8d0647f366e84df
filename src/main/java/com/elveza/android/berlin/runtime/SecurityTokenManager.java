/*
 * Wraps the EMGetter SDK behind an enable switch. attach stores the application context, and
 * setEnabled initializes the SDK the first time it is turned on. The getters return null unless
 * the switch is on and initialization was attempted, and they swallow any SDK error. attach must
 * come before setEnabled(true), because initialization passes the stored context.
 */
package com.elveza.android.berlin.runtime;

import android.annotation.SuppressLint;
import android.content.Context;

import com.elveza.android.securityteam.EMGetter;

/**
 * 安全令牌管理
 */
public class SecurityTokenManager {

    @SuppressLint("StaticFieldLeak")
    private static final SecurityTokenManager instance = new SecurityTokenManager();

    public static SecurityTokenManager getInstance() {
        return instance;
    }

    private SecurityTokenManager() {
    }

    public void attach(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * initialized is set before EMGetter.init, so a failed init is never retried. Disabling later
     * keeps initialized true, and re-enabling skips init.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;

        // 首次开启安全令牌时初始化SDK
        if (enabled && !initialized) {
            initialized = true;

            try {
                EMGetter.init(appContext);
            } catch (Throwable error) {
                // 忽略初始化异常
            }
        }
    }

    /**
     * Returns null when disabled, before initialization or when the SDK call throws.
     */
    public String getDeviceId() {
        String deviceId = null;

        if (enabled && initialized) {
            try {
                deviceId = EMGetter.onEvent(appContext);
            } catch (Throwable error) {
            }
        }

        return deviceId;
    }

    public String getGToken() {
        String gToken = null;

        if (enabled && initialized) {
            try {
                gToken = EMGetter.getGtoken();
            } catch (Throwable error) {
            }
        }

        return gToken;
    }

    private Context appContext;

    // 是否开启安全令牌功能
    private boolean enabled;
    // 是否已经执行安全令牌功能的初始化
    private boolean initialized;

}
