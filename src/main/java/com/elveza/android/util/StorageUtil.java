package com.elveza.android.util;

import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its files on the device's storage.
 */
public class StorageUtil {

    /**
     * The root of the shared (external) storage while it is mounted, else the app's own files
     * folder.
     */
    public static String getRootPath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        File own = AppContext.getContext() == null ? null : AppContext.getContext().getFilesDir();
        return own == null ? "" : own.getAbsolutePath();
    }

    /** True while the shared (external) storage is mounted. */
    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Free space under getRootPath(), in MB. */
    public static long getAvailableSize() {
        return new File(getRootPath()).getUsableSpace() / (1024 * 1024);
    }

    /** True while at least 50 MB are free where the app keeps its files (getRootPath()). */
    public static boolean hasEnoughSpace() {
        return getAvailableSize() >= 50;
    }

    /** The file path of relativePath under getRootPath(). */
    public static String getPath(String relativePath) {
        return new File(getRootPath(), relativePath).getAbsolutePath();
    }
}
