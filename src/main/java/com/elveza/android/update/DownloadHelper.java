package com.elveza.android.update;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.Md5Util;

import java.io.File;
import java.util.Locale;

/**
 * What the update downloads share: the ids and flags kept across starts (in their own
 * preferences), the system DownloadManager requests and their status, and the package files.
 */
public class DownloadHelper {

    private static final String PREFS = "update_download";

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void put(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void put(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /** A start that failed leaves no download marked as shown, so the next start may show it. */
    public static void onStartCommandFailed() {
        put("updateDownLoadProgressShow", false);
    }

    /**
     * A request that saves the package under the check or the push folder, with a notification
     * only when the progress is shown, and over Wi-Fi only when asked.
     */
    public static DownloadManager.Request createRequest(String url, boolean showProgress,
                                                        boolean wifiOnly, boolean isCheck) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        String dir = isCheck ? UpdateService.checkDownloadDir : UpdateService.pushDownloadDir;
        request.setDestinationUri(Uri.fromFile(new File(dir + getFileName(url))));
        request.setNotificationVisibility(showProgress
                ? DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                : DownloadManager.Request.VISIBILITY_HIDDEN);
        if (wifiOnly) {
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        }
        request.setMimeType("application/vnd.android.package-archive");
        return request;
    }

    public static long enqueue(DownloadManager.Request request, DownloadManager downloadManager) {
        return downloadManager.enqueue(request);
    }

    /** The DownloadManager status of the download, or -1 when it knows no such download. */
    public static int getDownloadStatus(long downloadId, DownloadManager downloadManager) {
        if (downloadId == -1L || downloadManager == null) {
            return -1;
        }
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor == null) {
            return -1;
        }
        try {
            if (cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
            return -1;
        } finally {
            cursor.close();
        }
    }

    /** The last part of the address's path, without its query: ".../a/b.apk?x=1" gives "b.apk". */
    public static String getFileName(String url) {
        if (url == null) {
            return "";
        }
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).isFile();
    }

    public static void deleteFile(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /** True when the file exists and its md5 is the given one (in any letter case). */
    public static boolean verifyFile(File file, String md5) {
        return file != null && file.isFile() && md5 != null
                && md5.equalsIgnoreCase(Md5Util.getFileMd5(file));
    }

    /** Bytes as megabytes with two decimals, e.g. 10485760 gives "10.00MB". */
    public static String formatSize(long bytes) {
        return String.format(Locale.US, "%.2fMB", bytes / (1024.0 * 1024.0));
    }

    /** The height of one text line for a text size in pixels. */
    public static float getLineHeight(float textSize) {
        return textSize * 1.2f;
    }
}
