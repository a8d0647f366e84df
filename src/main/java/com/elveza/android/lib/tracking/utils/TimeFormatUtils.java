/*
 * Produces current-time strings in an ISO-like pattern and a file-name pattern from two shared
 * SimpleDateFormat instances; both methods are synchronized on the class because SimpleDateFormat
 * is not thread-safe.
 */
package com.elveza.android.lib.tracking.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 *时间戳工具类
 */
public class TimeFormatUtils {

    /**
     * 例如：2017-08-16T15:48:20.111
     */
    private static DateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault());

    /**
     * 例如：2017_08_16_15_48_20
     */
    private static DateFormat fileNameFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault());



    public static synchronized String nowIsoTimestamp() {
        String text = isoFormat.format(new Date());
        // Output longer than 23 characters is formatted again from a fresh Date.
        if (text != null && text.length() > 23) {
            return isoFormat.format(new Date());
        }
        return text;
    }


    public static synchronized String nowFileTimestamp() {
        return fileNameFormat.format(new Date());
    }

}
