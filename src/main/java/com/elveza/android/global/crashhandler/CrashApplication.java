/*
 * Application whose onCreate takes CrashHandler.getInstance(), initialises it with the application
 * context and starts it, before any activity is created.
 */
package com.elveza.android.global.crashhandler;

import android.app.Application;

public class CrashApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
		crashHandler.start();
	}
}
