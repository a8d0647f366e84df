package com.elveza.android.fund.retrofit.download;

import android.util.Log;

/**
 * Debug log of the file downloads.
 */
class DownloadLogger {

    static void log(String tag, String msg) {
        Log.d(tag, "" + msg);
    }
}
