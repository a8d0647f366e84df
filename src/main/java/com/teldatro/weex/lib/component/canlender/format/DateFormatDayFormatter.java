/*
 * Formats a CalendarDay's label by passing the day's date to a DateFormat, either one the caller
 * supplies or a built-in day-of-month pattern.
 */
package com.teldatro.weex.lib.component.canlender.format;

import android.support.annotation.NonNull;

import com.teldatro.weex.lib.component.canlender.CalendarDay;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Uses a {@link SimpleDateFormat} to format the day.
 */
public class DateFormatDayFormatter implements DayFormatter {

	private final DateFormat dateFormat;

	public DateFormatDayFormatter() {
		// Pattern "d" prints the day of month without zero padding, so the 5th gives "5"; the
		// default locale is read once, here.
		this.dateFormat = new SimpleDateFormat("d", Locale.getDefault());
	}

	public DateFormatDayFormatter(@NonNull final DateFormat dateFormat) {
		this.dateFormat = dateFormat;
	}

	@Override
	@NonNull
	public String format(@NonNull final CalendarDay day) {
		return dateFormat.format(day.getDate());
	}
}
