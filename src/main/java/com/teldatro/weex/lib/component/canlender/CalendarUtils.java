package com.teldatro.weex.lib.component.canlender;

import java.util.Calendar;

/**
 * Calendars of the weex calendar component.
 */
public class CalendarUtils {

    /** A new calendar at the current time, in the default time zone and locale. */
    public static Calendar getInstance() {
        return Calendar.getInstance();
    }
}
