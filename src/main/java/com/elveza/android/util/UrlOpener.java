package com.elveza.android.util;

import android.content.Context;

/**
 * Opens a link from a view: web links in the H5 page, the app's own links through
 * {@link CustomURL}, anything else the home page (see {@link UrlLauncher#handleUrl}).
 */
public class UrlOpener {

    public static void open(Context context, String url) {
        UrlLauncher.handleUrl(context, url);
    }

    public static void openUrl(Context context, String url) {
        UrlLauncher.handleUrl(context, url);
    }
}
