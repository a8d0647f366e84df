package com.teldatro.weex.lib.component.canlender;

import java.util.Calendar;
import java.util.Date;

/**
 * One day of the calendar component (year, month 0-11, day of month), as the day and title
 * formatters show it.
 */
public final class CalendarDay {

    private final int year;
    private final int month;
    private final int day;

    public CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /** The day at midnight, local time. */
    public Date getDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return calendar.getTime();
    }
}
