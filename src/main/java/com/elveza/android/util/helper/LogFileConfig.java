package com.elveza.android.util.helper;

/**
 * Limits of the log files written under {@link LogFactory#LOG_DIR}: how many files are kept and
 * how large one file may grow before the next one is started.
 */
public class LogFileConfig {

    private static int maxFileCount = 10;
    private static long maxFileSize = 512 * 1024L;

    public static void init(int fileCount, long fileSize) {
        maxFileCount = Math.max(1, fileCount);
        maxFileSize = Math.max(1024L, fileSize);
    }

    public static int getMaxFileCount() {
        return maxFileCount;
    }

    public static long getMaxFileSize() {
        return maxFileSize;
    }
}
