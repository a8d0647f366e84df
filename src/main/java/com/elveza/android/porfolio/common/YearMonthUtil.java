/*
 * Formats the current time as six digits, a four-digit year then a two-digit month, in the default
 * time zone.
 */
package com.elveza.android.porfolio.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class YearMonthUtil {

    public static String currentYearMonth(){
        Date now = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM", Locale.getDefault());
        return sdf.format(now);
    }
}
