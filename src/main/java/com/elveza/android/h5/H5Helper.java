package com.elveza.android.h5;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebStorage;

/**
 * What the app's web pages keep on the device.
 */
public class H5Helper {

    /** Forgets the web pages' cookies and stored data. */
    public static void clearData(Context context) {
        CookieManager.getInstance().removeAllCookies(null);
        WebStorage.getInstance().deleteAllData();
    }
}
