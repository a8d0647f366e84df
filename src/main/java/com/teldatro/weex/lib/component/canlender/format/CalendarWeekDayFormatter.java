package com.teldatro.weex.lib.component.canlender.format;

import java.util.Calendar;
import java.util.Locale;

/**
 * Formats a day of the week (Calendar.SUNDAY..SATURDAY) as its short name in the default locale,
 * using the given calendar.
 */
public class CalendarWeekDayFormatter implements WeekDayFormatter {

    private final Calendar calendar;

    public CalendarWeekDayFormatter(Calendar calendar) {
        this.calendar = calendar;
    }

    @Override
    public CharSequence format(int dayOfWeek) {
        calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
    }
}
