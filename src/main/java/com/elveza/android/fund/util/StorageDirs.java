/*
 * Resolves where the app keeps files. It uses a directory named after AppTypeManager.getChannel
 * under external storage when that storage is mounted, creating it if absent, and the app's
 * internal files directory otherwise.
 */
package com.elveza.android.fund.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageDirs {

    /**
     * @return 外部存储下的应用目录路径
     */
    public static String getExternalAppDir(Context context) {
        // The result ends with a separator, so callers can append a file name directly.
        return Environment.getExternalStorageDirectory()
                + File.separator
                + AppTypeManager.getChannel(context)
                + File.separator;
    }

    /**
     * 外部存储是否已挂载
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 外部存储已挂载时返回外部应用目录（不存在则创建），否则返回内部文件目录
     */
    public static String getStorageDir(Context context) {
        // Only the external path ends with a separator; the internal getFilesDir path does not.
        if (isExternalStorageMounted()) {
            File storageFile = new File(getExternalAppDir(context));
            if (!storageFile.exists()) {
                createStorageDir(context);
            }
            return getExternalAppDir(context);
        } else {
            return context.getFilesDir().getAbsolutePath();
        }
    }

    /**
     * 创建外部存储下的应用目录
     */
    public static void createStorageDir(Context context) {
        File dirs = new File(getExternalAppDir(context));
        if (!dirs.exists()) {
            // mkdir creates only the last level, which is enough because the parent is the
            // external storage root.
            dirs.mkdir();
        }
    }

}
