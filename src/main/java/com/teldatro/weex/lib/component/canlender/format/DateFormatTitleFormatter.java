/*
 * Builds a calendar title string by formatting a CalendarDay's date with a DateFormat, defaulting
 * to a year-and-month pattern.
 */
package com.teldatro.weex.lib.component.canlender.format;

import com.teldatro.weex.lib.component.canlender.CalendarDay;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Uses {@link SimpleDateFormat} to format the title
 */
public class DateFormatTitleFormatter implements TitleFormatter {

	private final DateFormat dateFormat;

	public DateFormatTitleFormatter() {
		// Four-digit year, then two-digit month, each followed by a literal character, so March
		// shows its month as "03"; the day is dropped.
		dateFormat = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
	}

	public DateFormatTitleFormatter(DateFormat formatter) {
		this.dateFormat = formatter;
	}

	@Override
	public CharSequence format(CalendarDay day) {
		return dateFormat.format(day.getDate());
	}
}
