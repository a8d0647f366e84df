package com.elveza.android.berlin;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.elveza.android.global.crashhandler.CrashApplication;

/**
 * The program's Application: loads the secondary dex files, starts the crash handler (through
 * CrashApplication), then runs the start-up of AppInitializer (logging, modules, network, caches,
 * skin) before any screen opens.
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
    }
}
