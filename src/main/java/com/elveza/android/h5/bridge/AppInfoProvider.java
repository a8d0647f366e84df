package com.elveza.android.h5.bridge;

/** Gives the JS bridge the app facts when a page asks for them. */
public interface AppInfoProvider {
    AppInfo getAppInfo();
}
