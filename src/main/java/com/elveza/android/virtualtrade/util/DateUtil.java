package com.elveza.android.virtualtrade.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Days as the simulated-trade server writes them: yyyyMMdd. */
public class DateUtil {
    public static String format(long millis) {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(millis));
    }
}
