package com.teldatro.weex.lib.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * File helpers of the weex library.
 */
public final class FileUtil {

    private FileUtil() {
    }

    /**
     * Asks the media scanner to add a saved file, so it shows in the gallery. Does nothing before
     * the library's context is set or for a missing file.
     */
    public static void notifyMediaScan(File file) {
        Context context = AppContext.getContext();
        if (context == null || file == null || !file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
    }
}
