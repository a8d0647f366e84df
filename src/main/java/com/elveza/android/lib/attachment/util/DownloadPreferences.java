/*
 * Keeps a flag in the app's private shared preferences that says whether to ask before downloading
 * over a network other than Wi-Fi; it reads as true until disableDownloadDialog sets it to false.
 */
package com.elveza.android.lib.attachment.util;

import android.content.Context;
import android.content.SharedPreferences;

public class DownloadPreferences {
    public static boolean isNeedShowDownloadDialog(Context context) {
        SharedPreferences sp = context.getSharedPreferences("eastmoney_attachment", Context.MODE_PRIVATE);
        return sp.getBoolean("key_need_show_download_dialog", true);
    }

    public static void disableDownloadDialog(Context context) {
        SharedPreferences sp = context.getSharedPreferences("eastmoney_attachment", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("key_need_show_download_dialog", false);
        editor.apply();
    }
}
