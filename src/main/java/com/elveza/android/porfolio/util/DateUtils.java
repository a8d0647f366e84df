package com.elveza.android.porfolio.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The portfolio screens' dates as the portfolio server writes them (yyyyMMdd). */
public class DateUtils {

    /** The day of the time (milliseconds) as yyyyMMdd, e.g. "20261215". */
    public static String formatDate(long timeMillis) {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(timeMillis));
    }
}
