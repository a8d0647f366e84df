package com.elveza.service.hk.trade.common;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers for Hong Kong trade server parameters.
 */
public class DateUtil {

    /**
     * The fixed locale keeps the output independent of the device locale, but the day still
     * follows the default time zone.
     */
    private static DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);

    /**
     * Format the current day as a string in the format
     * {@code yyyyMMdd}.
     */
    public static String formatToday() {
        // The result is eight zero-padded digits: year, month, then day.
        synchronized (dateFormat) {
            return dateFormat.format(new Date());
        }
    }
}
