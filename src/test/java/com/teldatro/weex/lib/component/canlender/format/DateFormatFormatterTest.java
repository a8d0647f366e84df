/*
 * Checks the calendar formatters. The day formatter shows only the day of the month. The title
 * formatter prints year and month with a given or a default pattern. The weekday formatter prints
 * the short weekday name of the default locale.
 */
package com.teldatro.weex.lib.component.canlender.format;

import static org.junit.Assert.assertEquals;

import com.teldatro.weex.lib.component.canlender.CalendarDay;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateFormatFormatterTest {

    @Test
    public void dayCellsShowTheDayOfMonthAndTitlesTheMonth() {
        CalendarDay day = new CalendarDay(2019, 2, 7); // months count from 0: March
        assertEquals("7", new DateFormatDayFormatter().format(day));
        // With month index 2 and the pattern "yyyy-MM", the title prints as "2019-03".
        assertEquals("2019-03", new DateFormatTitleFormatter(new SimpleDateFormat("yyyy-MM", Locale.US)).format(day).toString());
        // The formatter without arguments uses its own default pattern, with year and month
        // characters between the numbers.
        assertEquals("2019年03月", new DateFormatTitleFormatter().format(day).toString());
    }

    @Test
    public void weekDaysShowTheirShortNameInTheDefaultLocale() {
        Locale before = Locale.getDefault();
        // The default locale is set to US so the short names are English, and the finally block
        // restores it so later tests do not inherit US.
        Locale.setDefault(Locale.US);
        try {
            // The argument is a java.util.Calendar weekday constant, not an index starting at 0.
            assertEquals("Sun", WeekDayFormatter.DEFAULT.format(java.util.Calendar.SUNDAY).toString());
            assertEquals("Sat", WeekDayFormatter.DEFAULT.format(java.util.Calendar.SATURDAY).toString());
        } finally {
            Locale.setDefault(before);
        }
    }
}
