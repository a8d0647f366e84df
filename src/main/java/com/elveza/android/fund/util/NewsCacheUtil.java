/*
 * Measures, clears and trims cache folders under StorageDirs.getStorageDir. Sizes come from a
 * recursive sum of file lengths, and deletion goes through deleteFileExcept, which empties a
 * directory depth-first and removes it only when asked. trimCacheAsync combines both on a new
 * thread, deleting the oldest entry by modification time until the folder is at or below 50 MB.
 */
package com.elveza.android.fund.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class NewsCacheUtil {
    /**
     * Sorts entries by last-modified time, oldest first, and deletes entry 0 with its contents; an
     * empty or unreadable folder throws inside the try and nothing is deleted.
     */
    private static void deleteOldestFile(File myPath) {
        try {
            File[] files = myPath.listFiles();
            Arrays.sort(files, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareByLastModified((File) o1, (File) o2);
                }

                public int compareByLastModified(File f1, File f2) {
                    return Long.valueOf(f1.lastModified()).compareTo(Long.valueOf(f2.lastModified()));
                }
            });
            deleteFile(files[0].getAbsolutePath(), true);
        } catch (Exception e) {
            ;
        }
    }

    public static long getDirectorySize(File myPath) {
        long size = 0;
        try {
            File[] files = myPath.listFiles();
            if (files != null) {
                // Subfolders are summed recursively; a null listing, as for a non-folder or
                // unreadable path, adds 0.
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        size = size + getDirectorySize(files[i]);
                    } else {
                        size = size + files[i].length();
                    }
                }
            }
        } catch (Exception e) {
            ;
        }

        return size;
    }

    public static void deleteFile(String path, boolean deletePathFile) {
        deleteFileExcept(path, deletePathFile, null);
    }

    public static void deleteFileExcept(String path, boolean deletePathFile, String deleteExcept) {
        if (!TextUtils.isEmpty(path)) {
            try {
                File f = new File(path);

                if (f.isDirectory()) {
                    File[] files = f.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        // A child is kept when its absolute path occurs inside deleteExcept;
                        // recursive calls pass null, so the exception applies only at the top
                        // level.
                        if (!TextUtils.isEmpty(deleteExcept) && deleteExcept.contains(files[i].getAbsolutePath())) {

                        } else {
                            deleteFileExcept(files[i].getAbsolutePath(), true, null);
                        }
                    }
                }
                //如果要同时也把path指定的也删除
                if (deletePathFile && TextUtils.isEmpty(deleteExcept)) {
                    // The path itself goes only when deletePathFile is set and no exception was
                    // given; a folder is removed only if clearing left it empty.
                    if (!f.isDirectory()) {
                        f.delete();
                    } else {
                        if (f.listFiles().length == 0) {
                            f.delete();
                        }
                    }
                }
            } catch (Exception e) {// 捕获异常
                e.printStackTrace();
            }
        }
    }

    public static void clearNewsCache(Context context) {
        File appDir = new File(StorageDirs.getStorageDir(context), "news");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // false keeps the news folder itself and deletes only what is inside it.
        deleteFile(appDir.getPath(), false);
    }

    /** Empties the cache folder dirName (the folder itself stays). */
    public static void clearNewsCache(Context context, String dirName) {
        File appDir = new File(StorageDirs.getStorageDir(context), dirName);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        deleteFile(appDir.getPath(), false);
    }

    public static long getNewsCacheSize(Context context) {
        File appDir = new File(StorageDirs.getStorageDir(context), "news");
        // Creates the folder when missing, so asking for the size has that side effect; a new
        // folder reports 0.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        return getDirectorySize(appDir);
    }

    public static void trimCacheAsync(final Context context, final String dirName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = new File(StorageDirs.getStorageDir(context), dirName);
                if (!dir.exists()) {
                    dir.mkdir();
                }
                Long size = getDirectorySize(dir);
                // The limit is 50 * 1024 * 1024 = 52,428,800 bytes.
                while (size > 50 * 1024 * 1024) {
                    String[] before = dir.list();
                    deleteOldestFile(dir);
                    String[] after = dir.list();
                    long newSize = getDirectorySize(dir);
                    // Stops when a pass freed no bytes and removed no entry, as when deletion
                    // fails; removing an empty subfolder leaves the size equal but lowers the
                    // entry count, so the loop goes on.
                    if (newSize >= size && (before == null || after == null || after.length >= before.length)) {
                        break;
                    }
                    size = newSize;
                }
            }
        }).start();
    }
}
