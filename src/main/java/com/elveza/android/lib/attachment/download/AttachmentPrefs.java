/*
 * Keeps one boolean in the private "eastmoney_attachment" preferences that decides whether
 * AttachmentDownloader asks before downloading off Wi-Fi. The flag reads as true until
 * disableDownloadDialog stores false.
 */
package com.elveza.android.lib.attachment.download;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存下载文件是否需要弹出提示的SharedPreferences
 */
public class AttachmentPrefs {

    private static final String PREFS_NAME = "eastmoney_attachment";

    private static final String KEY_SHOW_DOWNLOAD_DIALOG =
            "key_need_show_download_dialog";

    public static boolean shouldShowDownloadDialog(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_SHOW_DOWNLOAD_DIALOG, true);
    }

    public static void disableDownloadDialog(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit();
        editor.putBoolean(KEY_SHOW_DOWNLOAD_DIALOG, false);
        editor.apply();
    }

}
