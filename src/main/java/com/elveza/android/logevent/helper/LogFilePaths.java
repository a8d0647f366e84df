package com.elveza.android.logevent.helper;

import android.content.Context;

import com.elveza.android.util.AppContext;

import java.io.File;

/**
 * Where the usage log keeps the files it sends: each file's path starts with the prefix of its
 * kind (first visit, crash, page session) in the log folder of the app's files; UploadHelper
 * tells the kinds apart by these prefixes.
 */
public class LogFilePaths {

    public static final String LOG_DIR = logDir();

    public static final String FIRST_VISIT_FILE = LOG_DIR + "firstvisit";

    public static final String CRASH_FILE = LOG_DIR + "crash";

    public static final String PAGE_SESSION_FILE = LOG_DIR + "pagesession";

    private static String logDir() {
        Context context = AppContext.getContext();
        File dir = new File(context == null ? new File(System.getProperty("java.io.tmpdir")) : context.getFilesDir(), "logevent");
        return dir.getAbsolutePath() + File.separator;
    }
}
