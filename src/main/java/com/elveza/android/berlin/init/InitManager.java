package com.elveza.android.berlin.init;

import android.app.Application;

/**
 * Start-up step of AppInitializer: remembers the application the first time init runs, so the
 * step runs once per process however often it is called.
 */
public class InitManager {
    private static final InitManager INSTANCE = new InitManager();

    private Application application;

    private InitManager() {
    }

    public static InitManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application application) {
        if (this.application == null) {
            this.application = application;
        }
    }
}
