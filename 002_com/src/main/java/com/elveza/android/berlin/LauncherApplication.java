package com.elveza.android.berlin;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.elveza.android.berlin.runtime.ActivityTracker;
import com.elveza.android.berlin.runtime.LiveEntry;
import com.elveza.android.berlin.runtime.ScreenshotManager;
import com.elveza.android.berlin.runtime.TrackingInitializer;
import com.elveza.android.berlin.util.PermissionManager;
import com.elveza.android.global.crashhandler.CrashApplication;
import com.elveza.android.lib.tracking.utils.MainProcessUtils;
import com.elveza.home.config.HkUsaGlobalConfigManager;
import com.elveza.home.config.HomeHkUsaConfig;
import com.elveza.home.config.TradeAppConfig;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.stock.selfstock.manager.SelfStockManager;

/**
 * The program's Application: loads the secondary dex files, starts the crash handler (through
 * CrashApplication), then runs the start-up of AppInitializer (logging, modules, network, caches,
 * skin), the load of the self stocks stored on the device and the trade configs' requests
 * before any screen opens, and the live part's start (LiveEntry).
 */
public class LauncherApplication extends CrashApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.initApplication(this);
        // The self stocks stored on the device; INIT_SUCCESS tells the self-stock pages once they are in.
        SelfStockManager.getInstance().initSelfStockFromLocal();
        // The trade global config, refreshed on a timer (the trade logins' and the trade tab's help
        // addresses), and the trade page config (the trade tab's entries and its account-opening link).
        TradeAppConfig.getInstance().scheduleRefresh();
        TradeConfigManager.getInstance().sendRequest();
        // The HK/US page and global configs: the page config's manager waits for the answer of the
        // global config's md5, which the global config's refresh timer asks.
        HomeHkUsaConfig.getInstance2().sendRequest();
        HkUsaGlobalConfigManager.getHkInstance().restartRefreshTimer();
        ActivityTracker.getInstance().register(this);
        ScreenshotManager.getInstance().init(this);
        PermissionManager.registerChecker();
        TrackingInitializer.initTracking(this);
        LiveEntry.getInstance().init(this, false);
    }

    /** Whether this is the app's main process (named after the package). */
    public boolean isMainProcess() {
        return MainProcessUtils.isMainProcess(this);
    }
}
