package com.elribex.android.util.haitunutil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The times the live statistics carry: now as a timestamp and as local date and time. */
public class TimeUtil {

    /** Now, in milliseconds since 1970. */
    public static String getTsp() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** Now, as "yyyy-MM-dd HH:mm:ss" local time. */
    public static String getTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
